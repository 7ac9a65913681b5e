/*
 * Moves message-table rows of one topic and type from one status to another in a single update, on
 * the handler that MessagesManager.updateMessageStatus posts it to.
 */
package com.evladex.messages;

import android.content.ContentValues;

import com.evladex.contentproviders.MessageUri;

final class UpdateMessageStatusTask implements Runnable {
	private MessagesManager manager;
	private final String topicId;
	private final int messageType;
	private final int newStatus;
	private final int oldStatus;

	public UpdateMessageStatusTask(MessagesManager manager, String topicId, int newStatus, int oldStatus, int messageType) {
		this.manager = manager;
		this.topicId = topicId;
		this.messageType = messageType;
		this.newStatus = newStatus;
		this.oldStatus = oldStatus;
	}

	@Override
	public final void run() {
		ContentValues values = new ContentValues();
		values.put("message_status", Integer.valueOf(this.newStatus));
		// Matching on oldStatus makes the change conditional: with old 1 and new 2, rows at 2 or 3
		// are untouched, and a second run changes nothing.
		this.manager.context.getContentResolver().update(MessageUri.messageUri, values,
			"topic_id = ? AND message_type = ? AND message_status = ?",
			new String[]{this.topicId, String.valueOf(this.messageType),
				String.valueOf(this.oldStatus)});
	}
}
