package com.pridalio.android.logger.api;

import com.pridalio.android.InternalLogger;

public class SettingsDebugLog {

    /**
     * Off by default; setEnabled switches debug output for every caller at once.
     */
    private static boolean enabled = false;

    /**
     * Set to toggle debug.
     *
     * @param enabled true to enable debug
     */
    public static void setEnabled(boolean enabled) {
        SettingsDebugLog.enabled = enabled;
    }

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
