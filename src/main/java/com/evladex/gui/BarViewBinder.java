package com.evladex.gui;

import android.content.Context;

import com.evladex.gui.fragments.LoloFragmentManager;
import com.evladex.gui.widgets.BarPageListener;
import com.evladex.gui.widgets.BarView;
import com.evladex.log.Logger;
import com.evladex.messages.MessageCheckListener;
import com.evladex.messages.MessageCheckManager;
import com.evladex.messages.MessageStatus;
import com.evladex.util2.Router;

/**
 * Wires a BarView to the message-check manager and sends its tab taps to fragments.
 */
public final class BarViewBinder {

    private final MessageCheckManager messageCheckManager;
    final Logger logger;
    final LoloFragmentManager fragmentManager;
    final Router router;
    boolean hasInitialStatus;
    private MessageCheckListener delegate;

    public BarViewBinder(Logger logger, Context context, LoloFragmentManager fragmentManager, Router router, MessageCheckManager messageCheckManager) {
        this.logger = logger;
        this.fragmentManager = fragmentManager;
        this.router = router;
        this.messageCheckManager = messageCheckManager;
    }

    /**
     * Binds with no page listener and no outer message listener.
     */
    public final void bind(BarView barView) {
        bind(barView, null, null);
    }

    public final void bind(BarView barView, BarPageListener barPageListener, MessageCheckListener messageCheckListener) {
        logger.debug("BarViewManager", "init.called");

        // Each call builds a new delegate and overwrites the field.
        delegate = new MessageCheckDelegate(this, barView, messageCheckListener);
        // A non-null result is a status already known at registration. Null means none yet, so the
        // unread dot is cleared below.
        MessageStatus messageStatus = messageCheckManager.registerListener(delegate);

        logger.debugFormat("BarViewManager", "init: %s", messageStatus);

        if (messageStatus != null) {
            // Until this is set, the delegate forces showToast to true. Once it is set, the
            // caller's flag is passed through.
            hasInitialStatus = true;
            barView.setHasNewMessage(messageStatus.hasUnread());
            if (messageCheckListener != null) {
                // The cached status is reported once, with showToast true.
                messageCheckListener.onCheckNewMessageSucceed(messageStatus, true);
            }
        } else {
            barView.setHasNewMessage(false);
        }

        barView.setPageListener(barPageListener);
        barView.setVisualListener(new BarViewTabListener(this));
    }

}
