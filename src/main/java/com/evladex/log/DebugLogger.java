/*
 * Logger that writes to android.util.Log and prefixes each message with the calling thread's id.
 * Logging is off until setEnabled(true). While off, every method skips Log and returns 0;
 * otherwise it returns what Log returns. One shared instance is created lazily by getInstance.
 */
package com.evladex.log;

import android.util.Log;

/**
 * Debug Logger implementation using android.util.Log.
 */
public class DebugLogger implements Logger {

    private boolean enabled = false;
    private static volatile DebugLogger instance = null;

    private DebugLogger() {
    }

    static public Logger getInstance() {
        if (instance == null) {
            synchronized (DebugLogger.class) {
                if (instance == null) {
                    instance = new DebugLogger();
                }
            }
        }
        return instance;
    }

    private static String formatMessage(Object message) {
        // Message "x" on thread 7 gives "T[7]: x". The message is passed as an argument, so a % in
        // it is printed as is.
        return String.format("T[%d]: %s", Thread.currentThread().getId(), message);
    }

    private static String formatMessage(String format, Object... args) {
        // The caller's format is embedded after the prefix first and then formatted with args:
        // "id=%s" with "a" on thread 7 gives "T[7]: id=a". A format that does not match its args
        // throws before Log is called.
        format = String.format("T[%d]: %s", Thread.currentThread().getId(), format);
        return String.format(format, args);
    }


    @Override
    public final int debug(String tag, Object message) {
        return enabled ? Log.d(tag, formatMessage(message)) : 0;
    }

    @Override
    public final int debugFormat(String tag, String format, Object... args) {
        return enabled ? Log.d(tag, formatMessage(format, args)) : 0;
    }

    @Override
    public final void setEnabled(boolean enable) {
        enabled = enable;
    }

    @Override
    public final int info(String tag, Object message) {
        return enabled ? Log.i(tag, formatMessage(message)) : 0;
    }

    @Override
    public final int infoFormat(String tag, String format, Object... args) {
        return enabled ? Log.i(tag, formatMessage(format, args)) : 0;
    }

    @Override
    public final int warn(String tag, Object message) {
        return enabled ? Log.w(tag, formatMessage(message)) : 0;
    }

    @Override
    public final int warnFormat(String tag, String format, Object... args) {
        return enabled ? Log.w(tag, formatMessage(format, args)) : 0;
    }

    @Override
    public final int error(String tag, Object message) {
        return enabled ? Log.e(tag, formatMessage(message)) : 0;
    }

    @Override
    public final int errorFormat(String tag, String format, Object... args) {
        return enabled ? Log.e(tag, formatMessage(format, args)) : 0;
    }


}
