/*
 * Static logging helper that writes to the Android log with a tag built from the calling frame's
 * simple class name, method and line, prefixed by a global tag when one is set; each level is
 * gated by its own static flag.
 */
package com.net.util;

import android.text.TextUtils;

public final class Logger {

    private static String tag = "";
    private static boolean debugEnabled = true;
    private static boolean errorEnabled = true;
    private static boolean warnEnabled = true;

    private static String formatTag(StackTraceElement caller) {
        String className = caller.getClassName();
        int lastIdx = className.lastIndexOf(".");
        String tag = String.format("%s.%s(L:%d)", className.substring(lastIdx + 1),
                caller.getMethodName(), caller.getLineNumber());
        if (!TextUtils.isEmpty(Logger.tag)) {
            return Logger.tag + ":" + tag;
        }
        return tag;
    }

    public static void logDebug(String message) {
        if (debugEnabled) {
            // The fixed frame index in getCallerStackTrace assumes it is called directly from one
            // of these log methods; adding another wrapper layer shifts which frame names the tag.
            android.util.Log.d(formatTag(NetUtils.getCallerStackTrace()), message);
        }
    }

    public static void logError(String message, Throwable throwable) {
        if (errorEnabled) {
            android.util.Log.e(formatTag(NetUtils.getCallerStackTrace()), message, throwable);
        }
    }

    public static void logWarning(Throwable throwable) {
        if (warnEnabled) {
            android.util.Log.w(formatTag(NetUtils.getCallerStackTrace()), throwable);
        }
    }

    public static void logErrorMessage(String conditionStr) {
        if (errorEnabled) {
            android.util.Log.e(formatTag(NetUtils.getCallerStackTrace()), conditionStr);
        }
    }
}
