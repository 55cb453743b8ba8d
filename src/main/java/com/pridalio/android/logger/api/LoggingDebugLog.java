package com.pridalio.android.logger.api;

import com.pridalio.android.InternalLogger;

public class LoggingDebugLog {

    /**
     * Nothing in this class changes this flag, so log never writes while it stays false.
     */
    private static boolean enabled = false;

    /**
     * Writes a debug message when debugging is enabled.
     *
     * @param tag Used to identify the source of the debug message
     * @param message Debug message
     */
    public static void log(final String tag, final String message) {
        if (enabled) {
            InternalLogger.debug(tag, message);
        }
    }
}
