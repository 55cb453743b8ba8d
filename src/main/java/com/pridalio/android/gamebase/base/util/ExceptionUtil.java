package com.pridalio.android.gamebase.base.util;

import android.util.Log;

/**
 * A one-string description of an exception, for logs and report extras.
 */
public final class ExceptionUtil {
    private ExceptionUtil() {
    }

    public static String getDescription(Throwable throwable) {
        if (throwable == null) {
            // Null gives the string "null", not a null return.
            return "null";
        }
        // getStackTraceString gives an empty string when an UnknownHostException is in the chain.
        // The first line still names the exception.
        return throwable.getClass().getName() + ": " + throwable.getMessage() + "\n" + Log.getStackTraceString(throwable);
    }
}
