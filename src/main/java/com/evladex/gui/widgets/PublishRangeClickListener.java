/*
 * Click listener that passes every click on to the PublishRangeView's listener through onTrigger,
 * and does nothing when that listener is null.
 */
package com.evladex.gui.widgets;

import android.view.View;

final class PublishRangeClickListener implements View.OnClickListener {
    private PublishRangeView publishRangeView;
    PublishRangeClickListener(PublishRangeView publishRangeView) {
        this.publishRangeView = publishRangeView;
    }

    @Override
    public final void onClick(View view) {
        if (this.publishRangeView.listener != null) {
            this.publishRangeView.listener.onTrigger();
        }
    }
}
