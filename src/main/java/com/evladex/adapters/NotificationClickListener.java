/*
 * Forwards a notification row's click to the adapter's content listener, passing the tagged click
 * target. The listener is looked up at click time, so one set after binding still receives clicks.
 */
package com.evladex.adapters;

import android.view.View;

final class NotificationClickListener implements View.OnClickListener {

    private NotificationAdapter adapter;
    private NotificationHolder holder;

    NotificationClickListener(NotificationAdapter adapter, NotificationHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        if (adapter.contentClickListener != null) {
            adapter.contentClickListener.onContentClicked(holder.clickTarget);
        }
    }

}
