/*
 * Handler that the database thread creates on its own looper, so messages sent to it are handled
 * on that thread.
 */
package com.evladex.contentproviders;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evladex.log.Logger;

final class DatabaseHandler extends Handler {
	public DatabaseHandler(DbOperationManager manager, Context context, Logger logger) {
	}

	@Override
	public final void handleMessage(Message message) {
		message.getCallback();
	}
}
