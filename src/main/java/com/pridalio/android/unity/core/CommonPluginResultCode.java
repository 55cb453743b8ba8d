package com.pridalio.android.unity.core;

/**
 * Result codes sent back to Unity by every plugin.
 */
public enum CommonPluginResultCode {
    /**
     * Only these int codes are sent to Unity, so changing a value changes every reply.
     */
    SUCCESS(0),
    INVALID_PARAMETER(10000),
    PLUGIN_INTERNAL_ERROR(10001);

    private final int mCode;

    CommonPluginResultCode(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
