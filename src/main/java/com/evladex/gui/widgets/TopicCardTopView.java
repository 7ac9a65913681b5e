/*
 * Builds the header of a topic card: an avatar, title, subtitle and footer, plus a right-hand slot
 * showing either a tag text or an action image. Two boolean attributes choose the slot's starting
 * content, and setTag later switches the slot to the tag. setListener attaches a handler to the
 * action image, and getAvatar exposes the avatar view to callers.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.R;

public class TopicCardTopView extends FrameLayout{
    OnTopActionListener listener;
    /**
     * Read once in the constructor; the badge image defaults to card_check.
     */
    private boolean showBadge;
    private int badgeResId;
    private boolean showTag;
    private ImageView avatar;
    private TextView titleText;
    private TextView subtitleText;
    private TextView footerText;
    private TextView tagText;
    private ImageView actionImage;

    public TopicCardTopView(Context context)
    {
        this(context, null, 0);
    }

    public TopicCardTopView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TopicCardTopView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View topicCardTop = mInflater.inflate(R.layout.topic_card_top, null);
        this.avatar = ((ImageView)topicCardTop.findViewById(R.id.topicCardAvatar));
        this.titleText = ((TextView)topicCardTop.findViewById(R.id.topicCardTitle));
        this.subtitleText = ((TextView)topicCardTop.findViewById(R.id.topicCardSubtitle));
        this.footerText = ((TextView)topicCardTop.findViewById(R.id.topicCardFooter));
        this.tagText = ((TextView)topicCardTop.findViewById(R.id.topicCardTag));
        this.actionImage = ((ImageView)topicCardTop.findViewById(R.id.topicCardAction));

        // Attribute indices: 0 is show tag, 1 show badge and 2 the badge image.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.topicCardTopViewAttrs);
        this.showBadge = a.getBoolean(1, false);
        this.showTag = a.getBoolean(0, false);
        this.badgeResId = a.getResourceId(2, R.drawable.card_check);
        a.recycle();

        // The tag check runs second, so it wins: with both flags true, the tag is visible and the
        // action image is GONE. With both false, both views are GONE.
        if (this.showBadge) {
            this.actionImage.setImageResource(this.badgeResId);
            this.tagText.setVisibility(View.GONE);
            this.actionImage.setVisibility(View.VISIBLE);
        } else {
            this.actionImage.setVisibility(View.GONE);
        }

        if (this.showTag) {
            this.tagText.setVisibility(View.VISIBLE);
            this.actionImage.setVisibility(View.GONE);
        } else {
            this.tagText.setVisibility(View.GONE);
        }

        addView(topicCardTop);
    }

    public final ImageView getAvatar()
    {
        return this.avatar;
    }

    /**
     * Only a non-null listener installs the click handler. Passing null removes any handler already
     * installed.
     */
    public final void setListener(OnTopActionListener listener) {
        this.listener = listener;
        if (this.listener != null)
            this.actionImage.setOnClickListener(new TopViewClickListener(this));
        else
            this.actionImage.setOnClickListener(null);
    }

    public final void setTag(String tag)
    {
        // setTag switches the slot to the tag whatever the attributes chose, and no method here
        // switches it back to the image.
        this.actionImage.setVisibility(View.GONE);
        this.tagText.setVisibility(View.VISIBLE);
        this.tagText.setText(tag);
    }

    public final void setTexts(String title, String footer)
    {
        // The subtitle's text is not set here; only its visibility is controlled, through
        // setSubtitleVisible.
        this.titleText.setText(title);
        this.footerText.setText(footer);
    }

    public final void setSubtitleVisible(boolean isSubtitleVisible) {
        // GONE rather than INVISIBLE, so the hidden subtitle takes no space.
        this.subtitleText.setVisibility(isSubtitleVisible ? View.VISIBLE : View.GONE);
    }
}
