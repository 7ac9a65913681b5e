/*
 * Background task that sets nf_status on every notification row of one topic, posted by
 * MessagesManager.updateNotificationsByTopic; the status and topic are fixed at construction.
 */
package com.evladex.messages;

import android.content.ContentValues;

import com.evladex.contentproviders.BackgroundTask;
import com.evladex.contentproviders.NotificationContract;

final class UpdateNotificationsByTopicTask extends BackgroundTask {
	private MessagesManager manager;
	private int status;
	private String topicId;

	UpdateNotificationsByTopicTask(MessagesManager manager, int status, String topicId) {
		this.manager = manager;
		this.status = status;
		this.topicId = topicId;
	}

	@Override
	public final Object doInBackground() {
		ContentValues values = new ContentValues();
		values.put("nf_status", Integer.valueOf(this.status));
		this.manager.context.getContentResolver().update(NotificationContract.notificationUri, values,
			"nf_topic_id=?", new String[]{this.topicId});
		// No row count is returned, and onSuccess has nothing to report.
		return null;
	}

	@Override
	public final void onSuccess(Object result) {
	}
}
