/*
 * Runs when the user confirms an action from a chat text popup. It deletes the message by its id
 * in the adapter's topic, passing 1 as the second argument.
 */
package com.evladex.adapters;

import com.evladex.util2.ConfirmCallback;

final class MessageActionCallback implements ConfirmCallback {

    private MessageLongClickListener parent;
    
    MessageActionCallback(MessageLongClickListener parent) {
        this.parent = parent;
    }
    
    @Override
    public void onConfirmed() {
        parent.adapter.messageSender.deleteMessage(parent.messageId, 1, parent.adapter.topicId);
    }

}
