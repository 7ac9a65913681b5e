/*
 * A titled section that shows a PublicRangeContainerView of range rows and an underlined edit
 * link. Add, remove and clear calls for ranges pass straight through to the container, keyed by
 * the same strings. Clicks on the edit link go to a PublishRangeClickListener built with this
 * view.
 */
package com.evladex.gui.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evladex.R;
import com.evladex.util2.Configurable;

public class PublishRangeView extends FrameLayout implements Configurable {
    private PublicRangeContainerView rangeContainer;
    private TextView editButton;
    private TextView titleView;
    /**
     * Package-visible and only stored by setRangeListener; nothing in this class calls it.
     */
    OnTriggerListener listener;

    public PublishRangeView(Context context) {
        this(context, null);
    }

    public PublishRangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublishRangeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflated without a parent, so the root's layout params from XML are not used. The
        // addView call at the end attaches it with default FrameLayout params.
        View rootView = LayoutInflater.from(context).inflate(R.layout.common_range_setting, null);

        rangeContainer = (PublicRangeContainerView)rootView.findViewById(R.id.pub_range_container);
        titleView = (TextView)rootView.findViewById(R.id.range_title_view);
        editButton = (TextView)rootView.findViewById(R.id.edit_range);
        // Underline is added to the flags already set on this paint.
        editButton.getPaint().setFlags(editButton.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        editButton.setOnClickListener(new PublishRangeClickListener(this));
        
        addView(rootView);
    }

    public final void clearRanges() {
        rangeContainer.removeAllItems();
    }

    public final void setRangeListener(OnTriggerListener listener) {
        this.listener = listener;
    }

    public final void removeRange(String key) {
        rangeContainer.removeItem(key);
    }

    /**
     * The container skips rows whose tip is empty and calls the listener as soon as a row is
     * added, not on a click.
     */
    public final void addRange(String region, CharSequence publicRangeTip, ItemSelectListener listener) {
        rangeContainer.addItem(region, publicRangeTip, listener);
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }
}
