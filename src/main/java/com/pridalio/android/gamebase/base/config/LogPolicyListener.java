package com.pridalio.android.gamebase.base.config;

/**
 * Told when the SDK's debug mode turns log output on or off.
 */
public interface LogPolicyListener {
    /**
     * Called with true when debug mode turns log output on, and false when it turns it off.
     */
    void setEnableLog(boolean enableLog);
}
