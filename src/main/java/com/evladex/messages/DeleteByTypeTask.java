/*
 * Deletes every sample-message row of one message type on the executor's handler and reports the
 * deleted row count to an optional callback.
 */
package com.evladex.messages;

import com.evladex.api.AuthStateCallback;
import com.evladex.contentproviders.BackgroundTask;
import com.evladex.contentproviders.SampleMessageUri;

final class DeleteByTypeTask extends BackgroundTask {
	private MessagesManager manager;
	private int messageType;
	private AuthStateCallback callback;

	DeleteByTypeTask(MessagesManager manager, int messageType, AuthStateCallback callback) {
		this.manager = manager;
		this.messageType = messageType;
		this.callback = callback;
	}

	@Override
	public final Object doInBackground() {
		// The type is passed as text because selection arguments are strings; the int from delete
		// becomes the task result.
		return this.manager.context.getContentResolver().delete(SampleMessageUri.sampleMessageUri,
			"message_type = ?", new String[]{String.valueOf(this.messageType)});
	}

	@Override
	public final void onSuccess(Object result) {
		// Nothing is reported when no callback was given.
		if (this.callback != null && result instanceof Integer) {
			this.callback.onSuccess((Integer) result);
		}

	}
}
