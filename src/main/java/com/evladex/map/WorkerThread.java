/*
 * Looper thread behind MapWorkerManager. run prepares a looper, creates a WorkerHandler on it,
 * publishes the looper under the thread's lock and then loops forever. waitForLooper blocks other
 * threads until that publish happens.
 */
package com.evladex.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

final class WorkerThread extends Thread {
	private final Logger logger;
	private MapWorkerManager manager;
	private final Context context;
	
	private Looper looper;
	private WorkerHandler handler;

	public WorkerThread(final MapWorkerManager manager, final Context context, final Logger mapLogger) {
		super();
		
		this.manager = manager;
		this.context = context;
		this.logger = mapLogger;
	}

	public final Looper waitForLooper() {
		synchronized (this) {
			// The loop guards against spurious wakeups, and interrupts are ignored.
			while (null == looper) {
				try {
					wait();
				} catch (InterruptedException ex) {
				}
			}
		}
		
		return looper;
	}
	
	public final Handler getHandler() {
		return handler;
	}

	@Override
	public final void run() {
		Looper.prepare();
		// The handler is created after Looper.prepare so that it binds to this thread's looper.
		handler = new WorkerHandler(manager, context, logger);
		
		synchronized (this) {
			looper = Looper.myLooper();
			// Wakes every thread blocked in waitForLooper or in MapWorkerManager.start.
			notifyAll();
		}

		// Blocks this thread processing posted work until the looper quits.
		Looper.loop();
	}
}
