/*
 * Header widget made of an icon and a title, inflated from a layout and filled from XML
 * attributes, which setIconResource and setTitle can replace later. The one- and two-argument
 * constructors pass a style of 0 on to the three-argument one.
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
import com.evladex.R.styleable;

public class TopicTitleView extends FrameLayout {
    private ImageView icon;
    private int iconResId;
    private TextView titleView;
    private String title;

    public TopicTitleView(Context context) {
        this(context, null, 0);
    }

    public TopicTitleView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TopicTitleView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Inflating with a null root drops the root's layout attributes; addView at the end
        // attaches the tree with default FrameLayout params.
        View inflate = LayoutInflater.from(context).inflate(R.layout.view_topic_title, null);
        this.icon = (ImageView) inflate.findViewById(R.id.iv_icon);
        this.titleView = (TextView) inflate.findViewById(R.id.tv_title);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, styleable.topicTitleViewAttrs);
        // Index 1 of topicTitleViewAttrs holds the title text and index 0 the icon resource, which
        // defaults to icon_topics when absent; the TypedArray is recycled as soon as both are
        // read.
        this.title = obtainStyledAttributes.getString(1);
        this.iconResId = obtainStyledAttributes.getResourceId(0, R.drawable.icon_topics);
        obtainStyledAttributes.recycle();
        this.titleView.setText(this.title);
        // The icon is set as the ImageView's background, not as its image source, both here and in
        // setIconResource.
        this.icon.setBackgroundResource(this.iconResId);
        addView(inflate);
    }

    public final void setIconResource(int i) {
        this.icon.setBackgroundResource(i);
    }

    public final void setTitle(String str) {
        this.titleView.setText(str);
    }
}
