package com.evladex.gui;

import com.evladex.gui.widgets.BarView;
import com.evladex.messages.MessageCheckListener;
import com.evladex.messages.MessageStatus;

/**
 * Mirrors each check result onto the bar's unread dot, then forwards it to the optional outer
 * listener.
 */
final class MessageCheckDelegate implements MessageCheckListener {

    private BarViewBinder barViewBinder;
    private BarView view;
    private MessageCheckListener listener;

    MessageCheckDelegate(BarViewBinder barViewBinder, BarView view, MessageCheckListener listener) {
        this.barViewBinder = barViewBinder;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public final void onCheckNewMessageSucceed(MessageStatus status, boolean showToast) {
        barViewBinder.logger.debugFormat("BarViewManager", "onCheckNewMessageSucceed: %s", status);
        this.view.setHasNewMessage(status.hasUnread());

        if (this.listener != null) {
            boolean finalShowToast;
            // Before bind has seen a cached status, every forwarded result asks for a toast,
            // whatever the caller passed.
            if (!barViewBinder.hasInitialStatus) {
                finalShowToast = true;
            } else {
                finalShowToast = showToast;
            }
            this.listener.onCheckNewMessageSucceed(status, finalShowToast);
        }
    }
}
