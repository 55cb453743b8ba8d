package com.pridalio.android;

/**
 * Read access to the SDK-wide settings kept in {@link DebugConfig}.
 */
public final class SdkSettings {
    private SdkSettings() {
    }

    public static String getUserId() {
        // Null until DebugConfig.setUserId has been called.
        return DebugConfig.getUserId();
    }
}
