package com.pridalio.android.unity.core;

/**
 * Unity plugin logging class. It helps to use the Logger interface in simple way.
 */
public class UnityLog {
    /**
     * These are thin forwards to Logger2: d maps to debug, e to error, w to warn, with tag and
     * message unchanged.
     */
    public static void d(String tag, String msg) {
        com.pridalio.android.Logger2.debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        com.pridalio.android.Logger2.error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        com.pridalio.android.Logger2.error(tag, msg, throwable);
    }

    public static void w(String tag, String msg) {
        com.pridalio.android.Logger2.warn(tag, msg);
    }
}
