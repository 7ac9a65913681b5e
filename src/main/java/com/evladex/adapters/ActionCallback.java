package com.evladex.adapters;

import com.evladex.util2.ConfirmCallback;

/**
 * Deletes the long-pressed image message on confirm, using the long-click listener's message id
 * and type and its adapter's topic id.
 */
final class ActionCallback implements ConfirmCallback {
    private ImageLongClickListener task;

    ActionCallback(ImageLongClickListener task) {
        this.task = task;
    }

    @Override
    public final void onConfirmed() {
        task.adapter.messageSender.deleteMessage(task.messageId, task.messageType, task.adapter.topicId);
    }
}
