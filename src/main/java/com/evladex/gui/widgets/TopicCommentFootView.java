/*
 * Builds a comment footer with two clickable icons, each with a label whose color follows its
 * selected state. The constructor reads the labels, icon resources and two color resource ids from
 * XML attributes, and starts both labels in the normal color. setFirstSelected and
 * setSecondSelected change one icon's selected flag and label color together, and setListener
 * attaches or removes one handler per icon.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evladex.R;

public class TopicCommentFootView extends FrameLayout {
    /**
     * Set only through setListener; while it is null, the icons have no click handlers.
     */
    CommentFootViewClickListener listener;
    private ClickableIconView firstIcon;
    private ClickableIconView secondIcon;
    private int firstIconRes;
    private int secondIconRes;
    /**
     * These hold resource ids read with getResourceId, not color values, and are passed to the
     * icons as ids.
     */
    private int selectedColor;
    private int normalColor;

    public TopicCommentFootView(Context context)
    {
        this(context, null, 0);
    }

    public TopicCommentFootView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TopicCommentFootView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        LayoutInflater mInflater = LayoutInflater.from(context);
        View topicCardBottom = mInflater.inflate(R.layout.topic_comment_foot, null);

        this.firstIcon = ((ClickableIconView)topicCardBottom.findViewById(R.id.topicCommentFirstIcon));
        this.secondIcon = ((ClickableIconView)topicCardBottom.findViewById(R.id.topicCommentSecondIcon));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.topicCommentFootViewAttrs);
        String leftIconLabel = a.getString(0);
        String rightIconLabel = a.getString(1);
        // Attribute indices: 0 and 1 are the labels, 2 and 3 the icon images (commenthome_unlike
        // and commenthome_reply by default), 4 the selected color (color_primary by default) and 5
        // the normal color (color_666666 by default).
        this.firstIconRes = a.getResourceId(2, R.drawable.commenthome_unlike);
        this.secondIconRes = a.getResourceId(3, R.drawable.commenthome_reply);
        this.selectedColor = a.getResourceId(4, R.color.color_primary);
        this.normalColor = a.getResourceId(5, R.color.color_666666);
        a.recycle();

        // Both labels start with the normal color, matching the unselected state.
        int leftIconColor = this.normalColor;
        if (this.firstIcon != null) {
            this.firstIcon.setLabelWithColor(leftIconLabel, leftIconColor);
        }

        int rightIconColor = this.normalColor;
        if (this.secondIcon != null){
            this.secondIcon.setLabelWithColor(rightIconLabel, rightIconColor);
        }

        this.secondIcon.setIconResource(this.secondIconRes);
        this.firstIcon.setIconResource(this.firstIconRes);

        addView(topicCardBottom);
    }

    public final void setListener(CommentFootViewClickListener listener) {
        this.listener = listener;
        if (this.listener != null) {
            // The first icon gets the first handler class and the second icon the second, each
            // built with this view.
            this.firstIcon.setOnClickListener(new CommentFootViewFirstClickListener(this));
            this.secondIcon.setOnClickListener(new CommentFootViewSecondClickListener(this));
        } else {
            this.firstIcon.setOnClickListener(null);
            this.secondIcon.setOnClickListener(null);
        }
    }

    public final void setFirstSelected(boolean isSelected) {
        this.firstIcon.setSelected(isSelected);
        // The selected flag and label color change together, so each label matches its icon's
        // state.
        this.firstIcon.setLabelColor(isSelected ? this.selectedColor : this.normalColor);
    }

    public final void setSecondSelected(boolean isSelected) {
        this.secondIcon.setSelected(isSelected);
        this.secondIcon.setLabelColor(isSelected ? this.selectedColor : this.normalColor);
    }
}
