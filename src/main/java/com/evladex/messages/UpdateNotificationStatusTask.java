/*
 * Background task that sets nf_status on the notification row whose nf_id matches, for
 * MessagesManager.updateNotificationStatus. The status and id are captured at construction and
 * used unchanged when the task runs.
 */
package com.evladex.messages;

import android.content.ContentValues;

import com.evladex.contentproviders.BackgroundTask;
import com.evladex.contentproviders.NotificationContract;

final class UpdateNotificationStatusTask extends BackgroundTask {
	private MessagesManager manager;
	private int status;
	private String notificationId;
	private android.support.v4.a.NotificationStatusCallback callback;

	UpdateNotificationStatusTask(MessagesManager manager, int status, String notificationId, android.support.v4.a.NotificationStatusCallback callback) {
		this.manager = manager;
		this.status = status;
		this.notificationId = notificationId;
		this.callback = callback;
	}

	@Override
	public final Object doInBackground() {
		ContentValues values = new ContentValues();
		values.put("nf_status", Integer.valueOf(this.status));
		this.manager.context.getContentResolver().update(NotificationContract.notificationUri, values,
			"nf_id=?", new String[]{this.notificationId});
		// Returns null instead of the updated row count, and onSuccess below ignores its argument.
		return null;
	}

	@Override
	public final void onSuccess(Object result) {
	}
}
