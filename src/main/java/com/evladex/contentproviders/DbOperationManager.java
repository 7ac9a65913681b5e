/*
 * Process-wide singleton that starts the single database worker thread and hands out its handler.
 * start must run before getHandler, since the thread field is only set there.
 */
package com.evladex.contentproviders;

import android.content.Context;
import android.os.Handler;

import com.evladex.log.Logger;

public class DbOperationManager {
	private volatile static DbOperationManager instance;

	private Logger logger;
	private Context context;
	private DatabaseThread thread;

	private DbOperationManager() {
	}

	public static DbOperationManager getInstance() {
		if (instance == null) {
			synchronized (DbOperationManager.class) {
				if (instance == null) {
					instance = new DbOperationManager();
				}
			}
		}
		return instance;
	}

	public final void start(Logger logger, Context context) {
		this.context = context;
		this.logger = logger;
		this.thread = new DatabaseThread(this, this.context, this.logger);

		thread.setName("Database_OP");

		// Daemon at the lowest priority, so it does not keep the process from exiting and yields
		// to other threads.
		thread.setDaemon(true);
		thread.setPriority(1);
		thread.start();
		/* Wait for the thread to complete its initialization */

		synchronized (thread) {
			// getLooper itself blocks until the thread has published its looper, so start returns
			// only after the handler exists.
			while (thread.getLooper() == null) {
				try {
					wait();
				} catch (InterruptedException e) {
					// do nothing
				}
			}
		}
	}

	public final Handler getHandler() {
		return this.thread.getHandler();
	}
}
