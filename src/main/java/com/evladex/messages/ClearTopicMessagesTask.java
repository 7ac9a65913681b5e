/*
 * Deletes message-table rows selected by topic, type and status, using selection arguments fixed
 * in code; clearStaleMessages queues it before ClearAllMessagesTask.
 */
package com.evladex.messages;

import com.evladex.contentproviders.MessageUri;

final class ClearTopicMessagesTask implements Runnable {
	private MessagesManager manager;

	ClearTopicMessagesTask(MessagesManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		this.manager.context.getContentResolver().delete(MessageUri.messageUri,
			"topic_id = ? AND message_type = ? AND message_status IN ( ? , ? )",
			new String[]{"1", "3"});
	}
}
