/*
 * Process-wide Logger singleton that forwards to android.util.Log and prefixes each message with
 * the calling thread's id. When enabled, each method returns the Log call's result; otherwise it
 * returns 0. Nothing is written until setEnabled(true) is called.
 */
package com.evladex.map;

import android.util.Log;

public class DebugLogger implements Logger {
	private static volatile DebugLogger instance;
	/**
	 * There is one instance for all callers, so a single setEnabled call switches logging on or
	 * off everywhere.
	 */
	private boolean enabled = false;	// disable by default.
	
	private DebugLogger() {
	}

	public static Logger getInstance() {
		if (null == instance) {
			synchronized (DebugLogger.class) {
				// The second null check under the lock stops two threads that both passed the
				// first check from creating two instances.
				if (null == instance) {
					instance = new DebugLogger();
				}
			}
		}
		
		return instance;
	}
	
	private static String formatMessage(final Object message) {
		final long id = Thread.currentThread().getId();
		
		return String.format("T[%d]: %s", id, message);
	}
	
	private static String formatMessage(final String format, final Object... args) {
		final long id = Thread.currentThread().getId();
		
		// The prefix is merged into the format string first, so the caller's args fill the
		// remaining placeholders; for example, "size %d" on thread 7 becomes "T[7]: size %d".
		return String.format(String.format("T[%d]: %s", id, format), args);
	}

	@Override
	public final int debug(String tag, Object message) {
		return enabled ? Log.d(tag, formatMessage(message)) : 0;
	}

	@Override
	public final int debug(String tag, String format, Object... args) {
		return enabled ? Log.d(tag, formatMessage(format, args)) : 0;
	}

	@Override
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public final int warn(String tag, Object message) {
		return enabled ? Log.w(tag, formatMessage(message)) : 0;
	}

	@Override
	public final int warn(String tag, String format, Object... args) {
		return enabled ? Log.w(tag, formatMessage(format, args)) : 0;
	}

	@Override
	public final int error(String tag, String format, Object... args) {
		return enabled ? Log.e(tag, formatMessage(format, args)) : 0;
	}
}
