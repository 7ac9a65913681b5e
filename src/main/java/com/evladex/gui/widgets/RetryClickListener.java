package com.evladex.gui.widgets;

import android.view.View;

import com.evladex.adapters.PageClickListener;

/**
 * Passes a tap on the fail icon of a SendingMessageStateView to the retry listener.
 */
final class RetryClickListener implements View.OnClickListener {
    private SendingMessageStateView stateView;
    private PageClickListener listener;

    RetryClickListener(SendingMessageStateView stateView, PageClickListener listener) {
        this.stateView = stateView;
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
