/*
 * Forwards messages to Android's Log at debug, info, warning or error level, and prefixes each tag
 * with the library's name so all its lines can be filtered together.
 */
package com.pridalio.android.push;

import android.util.Log;

/**
 * The push library's log.
 */
public final class PushLog {
    private static final String PREFIX = "ToastPush.";

    public static void debug(String tag, String message) {
        Log.d(PREFIX + tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(PREFIX + tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(PREFIX + tag, message);
    }

    /**
     * The throwable is handed to Log.e, which appends its stack trace to the message.
     */
    public static void error(String tag, String message, Throwable t) {
        Log.e(PREFIX + tag, message, t);
    }
}
