/*
 * Contract for a settings source. load fills the values using the context, push API, service zone
 * and app key, and the getters then expose the resulting switches, filter values and URL lists.
 */
package com.pridalio.android.logger.settings;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.logger.ToastPushApi;

import java.util.List;

public interface Settings2 {
    /**
     * Of the implementations shown here, only ConsoleSettings uses these arguments;
     * DefaultSettings and PreferencesSettings ignore them.
     */
    void load(Context context, ToastPushApi pushApi, ServiceZone serviceZone, String appKey);

    String getName();

    boolean isNormalLogEnabled();

    String getApiVersion();

    boolean isSessionLogEnabled();

    boolean isCrashLogEnabled();

    boolean isLogLevelFilterEnabled();

    LogLevel getLogLevel();

    boolean isLogTypeFilterEnabled();

    List<String> getLogTypes();

    boolean isDuplicateLogFilterEnabled();

    long getDuplicateLogExpireTime();

    boolean isNetworkInsightsEnabled();

    List<String> getNetworkInsightsUrls();
}
