package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Settings of the SDK's internal stability report: the log app key and its version, whether
 * reporting is on (for everyone or for flagged users), the lowest level sent and how many failed
 * initializations are reported.
 */
public class LaunchingStability extends ValueObject {
    String appKey;
    long appKeyVersion;
    /**
     * useFlag turns reporting on for everyone, useFlagSpecificUser only for users the server
     * flags.
     */
    boolean useFlag;
    boolean useFlagSpecificUser;
    String logLevel;
    /**
     * The number of failed initializations that get reported.
     */
    long initFailCount;

    public String getAppKey() {
        return appKey;
    }

    public long getAppKeyVersion() {
        return appKeyVersion;
    }

    public boolean isUseFlag() {
        return useFlag;
    }

    public boolean isUseFlagSpecificUser() {
        return useFlagSpecificUser;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public long getInitFailCount() {
        return initFailCount;
    }
}
