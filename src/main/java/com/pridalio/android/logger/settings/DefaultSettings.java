/*
 * Fixed fallback values: every log kind is on, all three filters and network insights are off, and
 * both lists are null. load does nothing, so these values never change after construction.
 */
package com.pridalio.android.logger.settings;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.ToastPushApi;

/**
 * Settings2 with default values. Nothing happens if load is called.
 */
public class DefaultSettings extends BaseSettings {
    public DefaultSettings() {
        super("Default");
        apiVersion = "0.0.0";
        normalLogEnabled = true;

        sessionLogEnabled = true;
        crashLogEnabled = true;
        logLevelFilterEnabled = false;
        logTypeFilterEnabled = false;
        duplicateFilterEnabled = false;

        logLevel = defaultLogLevel;
        logTypes = defaultLogTypes;
        // Same value that PreferencesSettings uses when "duplicateLogExpireTime" is missing.
        duplicateExpireTime = 2L;

        networkInsightsEnabled = false;
        networkInsightsUrls = defaultUrls;
    }

    @Override
    public void load(Context context, ToastPushApi pushApi, ServiceZone serviceZone, String appKey) {

    }
}
