/*
 * Chains the standard constructors to the three-argument one, which lists nine avatar layouts and,
 * in the same order, nine avatar view ids, then reads one group-icon size from resources.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evladex.R;

public class GroupIconView extends LinearLayout {
    public GroupIconView(Context context) {
        this(context, null, 0);
    }

    public GroupIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupIconView(Context context,
                         AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);

      // Position i here lines up with position i in avatarIds: index 0 pairs layout
      // flexible_round_avatar_view_1 with id flexible_round_avatar_view_11.
      int[] layoutIds = { R.layout.flexible_round_avatar_view_1,
            R.layout.flexible_round_avatar_view_2,
            R.layout.flexible_round_avatar_view_3,
            R.layout.flexible_round_avatar_view_4,
            R.layout.flexible_round_avatar_view_5,
            R.layout.flexible_round_avatar_view_6,
            R.layout.flexible_round_avatar_view_7,
            R.layout.flexible_round_avatar_view_8,
            R.layout.flexible_round_avatar_view_9 };

      int[] avatarIds = { R.id.flexible_round_avatar_view_11,
            R.id.flexible_round_avatar_view_21,
            R.id.flexible_round_avatar_view_31,
            R.id.flexible_round_avatar_view_41,
            R.id.flexible_round_avatar_view_51,
            R.id.flexible_round_avatar_view_61,
            R.id.flexible_round_avatar_view_71,
            R.id.flexible_round_avatar_view_81,
            R.id.flexible_round_avatar_view_91 };

      // getDimension returns the size in pixels as a float, already scaled for the screen density.
      context.getResources().getDimension(R.dimen.home_flexible_group_icon_size_17);
    }
}
