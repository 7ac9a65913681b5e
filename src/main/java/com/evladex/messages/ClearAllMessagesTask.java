/*
 * Deletes every sample-message row whose message_status is 1; MessagesManager.clearStaleMessages
 * queues it on the executor's handler.
 */
package com.evladex.messages;

import com.evladex.contentproviders.SampleMessageUri;

final class ClearAllMessagesTask implements Runnable {
	private MessagesManager manager;

	ClearAllMessagesTask(MessagesManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		this.manager.context.getContentResolver().delete(SampleMessageUri.sampleMessageUri,
			"message_status = ?", new String[]{"1"});
	}
}
