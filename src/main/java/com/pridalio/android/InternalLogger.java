/*
 * These are thin wrappers that pick a logcat priority and pass the line to println. println drops
 * the line unless DebugConfig reports debug mode on.
 */
package com.pridalio.android;

import android.util.Log;

/**
 * The SDK's own logcat lines, written only while debug mode is on.
 */
public final class InternalLogger {
    private InternalLogger() {
    }

    public static void debug(String tag, String msg) {
        println(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        println(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        println(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        println(Log.ERROR, tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        // The stack trace follows the message after a newline, so both go out as one log call.
        println(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(t));
    }

    private static void println(int priority, String tag, String msg) {
        if (DebugConfig.isDebugMode()) {
            // A null msg is printed as the text "null".
            Log.println(priority, tag, String.valueOf(msg));
        }
    }
}
