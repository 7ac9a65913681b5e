/*
 * Builds a button from an inflated layout holding a title and a subtitle text view. The overridden
 * setOnClickListener installs listeners on that inner root rather than on this view.
 * showPlaceholder sets the title background and a fixed invite text and clears the listener, while
 * setTextAndBackground sets the subtitle text and the title background.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.util2.Configurable;
import android.view.Gravity;

public final class SimpleTextButtonView extends LinearLayout implements
        Configurable {
    private Context context;
    private LinearLayout rootLayout;
    private TextView titleView;
    private TextView subtitleView;

    public SimpleTextButtonView(Context context) {
        this(context, null, 0);
    }

    /**
     * Private, so only the one-argument constructor reaches it; attrs and defStyle are ignored and
     * the superclass always gets null and 0.
     */
    private SimpleTextButtonView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, null, 0);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        this.rootLayout = (LinearLayout) inflater.inflate(
                R.layout.view_simple_text_button, null);
        this.titleView = (TextView) rootLayout.findViewById(R.id.simple_text_btn_0);
        this.subtitleView = (TextView) rootLayout.findViewById(R.id.simple_text_btn_1);
        this.setGravity(Gravity.CENTER);

        // -1 and -1 are MATCH_PARENT in both directions, and weight 1 lets this view share space
        // evenly with weighted siblings in a LinearLayout parent.
        LayoutParams params = new LayoutParams(-1, -1, 1.0F);

        this.setLayoutParams(params);
        this.addView(rootLayout);
    }

    public final void showPlaceholder(int backgroundResId) {
        this.titleView.setBackgroundResource(backgroundResId);
        this.titleView.setText(context.getString(R.string.invite_more));
        // Through the override this clears the listener on rootLayout, so the placeholder stops
        // responding to clicks.
        this.setOnClickListener(null);
    }

    public final void setTextAndBackground(int textResId,
            int backgroundResId) {
        this.subtitleView.setText(context.getString(textResId));
        this.titleView.setBackgroundResource(backgroundResId);
    }

    @Override
    public final void setOnClickListener(OnClickListener clickListener) {
        this.rootLayout.setOnClickListener(clickListener);
    }
}
