/*
 * Fetches logger settings from the server and keeps them in this object's fields. After a
 * successful fetch, load saves them with PreferencesSettings under the app key. After a failure,
 * it copies in the last saved settings, or DefaultSettings when nothing usable is stored. load
 * performs network work, so the fetch step checks that it is not running on the main thread.
 */
package com.pridalio.android.logger.settings;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.ToastPushApi;
import com.pridalio.android.logger.api.SettingsClient;
import com.pridalio.android.logger.api.SettingsException;
import com.pridalio.android.logger.api.SettingsResponse2;
import com.pridalio.android.util.Preconditions;

import org.json.JSONException;

/**
 * Settings2 which fetched from Console
 */
public class ConsoleSettings extends BaseSettings {
    public ConsoleSettings() {
        super("Console");
    }

    @Override
    public void load(Context context, ToastPushApi pushApi, ServiceZone serviceZone,
                     String appKey) {
        // On success the fields already hold the server values, and save reads them back through
        // this object's getters.
        if (fetchSettingsFromConsole(pushApi, serviceZone, appKey)) {
            try {
                PreferencesSettings.save(context, appKey, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Settings2 settings2 = null;
            try {
                settings2 = PreferencesSettings.load(context, appKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (settings2 == null) {
                settings2 = new DefaultSettings();
            }
            // copyFrom also replaces the name, so the result reports "Preferences" or "Default"
            // instead of "Console".
            copyFrom(settings2);
        }
    }

    /**
     * Fetches the settings from the console and stores them in this instance.
     *
     * @param pushApi     {@link ToastPushApi}
     * @param serviceZone {@link ServiceZone}
     * @param appKey      App key
     * @return true if the settings were fetched
     */
    private boolean fetchSettingsFromConsole(ToastPushApi pushApi, final ServiceZone serviceZone,
                                             final String appKey) {
        // Runs before any request so that a call from the main thread is caught before the network
        // is touched.
        Preconditions.checkNotMainThread(ConsoleSettings.class.getCanonicalName() +
                "#getSettingsFromConsole() method" +
                " should be called from the worker thread");
        // Fields are assigned one at a time. If a later read throws, the earlier fields keep their
        // new values while the method returns false. load then overwrites all of them through
        // copyFrom.
        try {
            SettingsResponse2 response2 = SettingsClient.fetchSettings(pushApi, serviceZone, appKey);
            apiVersion = response2.getApiVersion();
            normalLogEnabled = response2.isLogEnabled();

            sessionLogEnabled = response2.isSessionEnabled();
            crashLogEnabled = response2.isCrashEnabled();
            SettingsResponse2.LogLevelFilter logLevelFilter = response2.getLogLevelFilter();
            logLevelFilterEnabled = logLevelFilter.isEnabled();
            logLevel = logLevelFilter.getLogLevel();
            SettingsResponse2.LogTypeFilter logTypeFilter = response2.getLogTypeFilter();
            logTypeFilterEnabled = logTypeFilter.isEnabled();
            logTypes = logTypeFilter.getLogTypes();
            SettingsResponse2.DuplicateFilter duplicateFilter = response2.getDuplicateFilter();
            duplicateFilterEnabled = duplicateFilter.isEnabled();
            duplicateExpireTime = duplicateFilter.getExpiredTime();
            networkInsightsEnabled = response2.isNetworkInsightsEnabled();
            networkInsightsUrls = response2.getNetworkInsightsUrls();
            return true;
        } catch (SettingsException | JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

}
