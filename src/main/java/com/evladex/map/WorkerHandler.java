package com.evladex.map;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Handler bound to the worker thread's looper. Posted Runnables run through Handler's own
 * dispatch, not through handleMessage.
 */
final class WorkerHandler extends Handler {
	

	public WorkerHandler(final MapWorkerManager manager,
			final Context context, final Logger logger) {

	}

	@Override
	public final void handleMessage(final Message msg) {
		msg.getCallback();
	}
}
