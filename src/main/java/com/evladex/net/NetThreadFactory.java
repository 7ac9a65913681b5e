/*
 * Creates daemon threads named NetThread at minimum priority, so pooled network work never keeps
 * the JVM alive.
 */
package com.evladex.net;

import java.util.concurrent.ThreadFactory;

final class NetThreadFactory implements ThreadFactory {

	public final Thread newThread(Runnable runnable) {
		final Thread thread = new Thread(runnable);
		thread.setName("NetThread");
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.setDaemon(true);
		return thread;
	}
}
