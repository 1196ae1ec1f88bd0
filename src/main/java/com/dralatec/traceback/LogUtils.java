package com.dralatec.traceback;

import android.util.Log;

/**
 * Logging for the library: errors always, debug messages while logDebug is set.
 */
public final class LogUtils {
    public static boolean logDebug = false;

    public static void LogError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void LogError(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /**
     * Logs at debug level; any arguments are formatted into msg.
     */
    public static void LogDebug(String tag, String msg, Object... args) {
        if (logDebug) {
            Log.d(tag, args.length == 0 ? msg : String.format(msg, args));
        }
    }
}
