/*
 * Each check either throws or returns quietly; the two value checks return their argument, so a
 * call can be used inline in an assignment.
 */
package com.pridalio.android.util;

import android.os.Looper;

/**
 * Argument and thread checks that throw on failure.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static String checkNotEmpty(String value, String message) {
        // An empty string fails the same way as null, and both throw IllegalArgumentException
        // rather than NullPointerException.
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }

    public static void checkNotMainThread(String message) {
        // Comparing loopers identifies the main thread; a thread with no looper gets null and
        // passes the check.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }
}
