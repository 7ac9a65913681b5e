package com.evladex.log;

/**
 * Logging facade whose methods return an int from the log call. The DebugLogger implementation
 * returns 0 instead while logging is disabled.
 */
public interface Logger {
    /**
     * Send a {@link android.util.Log#DEBUG} log message.
     */
    public int debug(String tag, Object message);

    /**
     * Send a formatted {@link android.util.Log#DEBUG} log message.
     */
    public int debugFormat(String tag, String format, Object... args);

    /**
     * Enables or disables logging.
     */
    public void setEnabled(boolean enabled);

    /**
     * Send an {@link android.util.Log#INFO} log message.
     */
    public int info(String tag, Object message);

    /**
     * Send a formatted {@link android.util.Log#INFO} log message.
     */
    public int infoFormat(String tag, String format, Object... args);

    /**
     * Send a {@link android.util.Log#WARN} log message.
     */
    public int warn(String tag, Object message);

    /**
     * Send a formatted {@link android.util.Log#WARN} log message.
     */
    public int warnFormat(String tag, String format, Object... args);

    /**
     * Send an {@link android.util.Log#ERROR} log message.
     */
    public int error(String tag, Object message);

    /**
     * Send a formatted {@link android.util.Log#ERROR} log message.
     */
    public int errorFormat(String tag, String format, Object... args);

}
