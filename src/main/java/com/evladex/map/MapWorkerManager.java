/*
 * Process-wide singleton that owns one low-priority daemon looper thread named "Map_OP". start
 * launches the thread and blocks until its looper exists; after that, getHandler returns the
 * handler used to post work to it. getHandler depends on start having run.
 */
package com.evladex.map;

import android.content.Context;
import android.os.Handler;

class MapWorkerManager {
	private static volatile MapWorkerManager instance;
	private WorkerThread workerThread;
	private Context context;
	private Logger logger;

	private MapWorkerManager() {
	}

	public static MapWorkerManager getInstance() {
		//initialize only for one time.
		if (null == instance) {
			synchronized (MapWorkerManager.class) {
				if (null == instance) {
					instance = new MapWorkerManager();
				}
			}
		}

		return instance;
	}

	public final void start(final Logger logger, final Context context) {
		this.context = context;
		this.logger = logger;
		workerThread = new WorkerThread(this, this.context, this.logger);
		workerThread.setName("Map_OP");
		// As a daemon thread, the worker does not keep the process alive.
		workerThread.setDaemon(true);
		workerThread.setPriority(Thread.MIN_PRIORITY);
		workerThread.start();

		synchronized (workerThread) {
			// The caller blocks here, and interrupts are ignored, until the worker thread has
			// prepared its looper.
			while (null == workerThread.waitForLooper()) {
				try {
					workerThread.wait();
				} catch (final InterruptedException e) {
				}
			}
		}
	}

	public final Handler getHandler() {
		return workerThread.getHandler();
	}
}
