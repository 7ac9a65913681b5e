/*
 * Worker thread that runs a looper and publishes it, together with a handler bound to it, for
 * other threads to use.
 */
package com.evladex.contentproviders;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evladex.log.Logger;

final class DatabaseThread extends Thread {
	private Looper looper;
	private DatabaseHandler handler;

	private final Logger logger;
	private final Context context;
	private DbOperationManager manager;

	public DatabaseThread(DbOperationManager manager, final Context context, final Logger logger) {
		this.manager = manager;
		this.context = context;
		this.logger = logger;
	}

	/**
	 * Blocks the caller until run has published the looper; interruptions are swallowed and the
	 * wait resumes.
	 */
	public final Looper getLooper() {
		synchronized (this) {
			while (looper == null) {
				try {
					wait();
				} catch (InterruptedException e) {// do nothing
				}
			}
		}
		return looper;
	}

	public final Handler getHandler() {
		return this.handler;
	}

	@Override
	public final void run() {

		Looper.prepare();
		// Must come after Looper.prepare because the handler binds to the current thread's looper.
		// It is assigned before the looper is published, so anyone released from getLooper also
		// finds it set.
		handler = new DatabaseHandler(manager, context, logger);

		synchronized (this) {
			looper = Looper.myLooper();
			notifyAll();
		}
		Looper.loop();
	}
}
