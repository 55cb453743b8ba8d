/*
 * Lists logger-specific result codes; NOT_INITIALIZE carries 20000 and is sent when no instance
 * logger exists for a key.
 */
package com.pridalio.android.unity.logger;

public enum LoggerPluginResultCode {
    NOT_INITIALIZE(20000);
    private int mCode;

    private LoggerPluginResultCode(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
