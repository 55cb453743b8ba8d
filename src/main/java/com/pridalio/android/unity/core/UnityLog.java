package com.pridalio.android.unity.core;

/**
 * Unity plugin logging class. It helps to use the Logger interface in simple way.
 */
public class UnityLog {
    /**
     * These are thin forwards to InternalLogger: d maps to debug, e to error, w to warn, with tag and
     * message unchanged.
     */
    public static void d(String tag, String msg) {
        com.pridalio.android.InternalLogger.debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        com.pridalio.android.InternalLogger.error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        com.pridalio.android.InternalLogger.error(tag, msg, throwable);
    }

    public static void w(String tag, String msg) {
        com.pridalio.android.InternalLogger.warn(tag, msg);
    }
}
