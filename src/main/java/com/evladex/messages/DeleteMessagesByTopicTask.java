/*
 * Deletes the sample-message rows for one topic and message type; MessagesManager.deleteByTopic
 * queues it on the executor's handler, and the deleted row count is not reported.
 */
package com.evladex.messages;

import com.evladex.contentproviders.SampleMessageUri;

final class DeleteMessagesByTopicTask implements Runnable {
	private MessagesManager manager;
	private final int messageType;
	private final String topicId;

	public DeleteMessagesByTopicTask(MessagesManager manager, String topicId, int messageType) {
		this.manager = manager;
		this.messageType = messageType;
		this.topicId = topicId;
	}

	@Override
	public final void run() {
		this.manager.context.getContentResolver().delete(SampleMessageUri.sampleMessageUri,
			"topic_id = ? AND message_type = ?",
			new String[]{this.topicId, String.valueOf(this.messageType)});
	}
}
