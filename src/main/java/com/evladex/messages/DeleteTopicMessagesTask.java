/*
 * Deletes message-table rows of one topic and type whose status is 1 or 3;
 * MessagesManager.deleteTopicMessages queues it on the executor's handler, and nothing reports the
 * count.
 */
package com.evladex.messages;

import com.evladex.contentproviders.MessageUri;

final class DeleteTopicMessagesTask implements Runnable {
	private MessagesManager manager;
	private final String topicId;
	private final int messageType;

	public DeleteTopicMessagesTask(MessagesManager manager, String topicId, int messageType) {
		this.manager = manager;
		this.topicId = topicId;
		this.messageType = messageType;
	}

	@Override
	public final void run() {
		this.manager.context.getContentResolver().delete(MessageUri.messageUri,
			"topic_id = ? AND message_type = ? AND message_status IN ( ? , ? )",
			new String[]{this.topicId, String.valueOf(this.messageType), "1", "3"});
	}
}
