/*
 * Deletes every notification row, with no selection, and hands the deleted row count to an
 * optional callback.
 */
package com.evladex.messages;

import com.evladex.api.AuthStateCallback;
import com.evladex.contentproviders.BackgroundTask;
import com.evladex.contentproviders.NotificationContract;

final class DeleteAllNotificationsTask extends BackgroundTask {
	private AuthStateCallback callback;
	private MessagesManager manager;

	DeleteAllNotificationsTask(MessagesManager manager, AuthStateCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public final Object doInBackground() {
		return this.manager.context.getContentResolver().
			delete(NotificationContract.notificationUri, (String) null, (String[]) null);
	}

	@Override
	public final void onSuccess(Object result) {
		// delete returns an int, which is boxed to Integer here, so the callback is reached
		// whenever one was given.
		if (this.callback != null && result instanceof Integer) {
			this.callback.onSuccess((Integer) result);
		}

	}
}
