/*
 * Builds a card footer with two clickable icons and two count texts from an inflated layout. The
 * constructor gives the same attribute labels to both the count texts and the icon labels, sets
 * the icon images and clears their selected state. setCounts later rewrites only the count texts,
 * setIconsEnabled changes the icons' selected state, and setListener attaches or removes one
 * handler per icon.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evladex.R;

public class TopicCardBottomView extends FrameLayout {
    /**
     * Set only through setListener; while it is null, neither icon has a click handler.
     */
    OnBottomActionListener listener;
    private ClickableIconView firstIcon;
    private ClickableIconView secondIcon;
    private TextView firstCount;
    private TextView secondCount;

    public TopicCardBottomView(Context context)
    {
        this(context, null, 0);
    }

    public TopicCardBottomView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TopicCardBottomView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        LayoutInflater mInflater = LayoutInflater.from(context);
        View topicCardBottom = mInflater.inflate(R.layout.topic_card_bottom, null);

        this.firstIcon = ((ClickableIconView)topicCardBottom.findViewById(R.id.topicCardFirstIcon));
        this.secondIcon = ((ClickableIconView)topicCardBottom.findViewById(R.id.topicCardSecondIcon));

        this.firstCount = ((TextView)topicCardBottom.findViewById(R.id.topicCardFirstCount));
        this.secondCount = ((TextView)topicCardBottom.findViewById(R.id.topicCardSecondCount));

        // Attribute indices: 0 and 1 are the labels, and 2 and 3 the icon resources, which default
        // to card_like and card_comment.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.topicCardBottomViewAttrs);
        String leftIconLabel = a.getString(0);
        String rightIconLabel = a.getString(1);
        int leftIconRes = a.getResourceId(2, R.drawable.card_like);
        int rightIconRes = a.getResourceId(3, R.drawable.card_comment);
        a.recycle();

        this.firstCount.setText(leftIconLabel);
        this.secondCount.setText(rightIconLabel);

        // The labels go to both the icons and the count texts, but setCounts later changes only
        // the counts.
        this.firstIcon.setLabel(leftIconLabel);
        this.secondIcon.setLabel(rightIconLabel);
        this.firstIcon.setIconResource(leftIconRes);
        this.secondIcon.setIconResource(rightIconRes);
        this.firstIcon.setIconSelected(false);
        this.secondIcon.setIconSelected(false);

        addView(topicCardBottom);
    }

    public final void setCounts(String firstCount, String secondCount)
    {
        this.firstCount.setText(firstCount);
        this.secondCount.setText(secondCount);
    }

    public final void setIconsEnabled(boolean firstEnbaled, boolean secondEnbaled)
    {
        // The flags set the selected state through setIconSelected; setEnabled is never called on
        // the icons.
        this.firstIcon.setIconSelected(firstEnbaled);
        this.secondIcon.setIconSelected(secondEnbaled);
    }

    public final void setListener(OnBottomActionListener listener)
    {
        this.listener = listener;
        if (this.listener != null) {
            // The first icon gets the positive handler and the second the negative one, each built
            // with this view.
            this.firstIcon.setOnClickListener(new BottomViewPositiveClickListener(this));
            this.secondIcon.setOnClickListener(new BottomViewNegativeClickListener(this));
        } else {
            this.firstIcon.setOnClickListener(null);
            this.secondIcon.setOnClickListener(null);
        }
    }
}
