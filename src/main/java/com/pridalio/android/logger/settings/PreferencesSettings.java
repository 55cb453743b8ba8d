/*
 * Stores a Settings2 snapshot as a JSON string in a private SharedPreferences file, one entry per
 * app key, and rebuilds settings from that string. save and the JSONObject constructor use the
 * same key names. Each missing key falls back to the value DefaultSettings uses. load returns null
 * when nothing is stored and throws JSONException when the stored text is not a JSON object.
 * Instances come only from load, because both constructors are private.
 */
package com.pridalio.android.logger.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.logger.ToastPushApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Implementation of Settings2 which has fetched server response which saved in SharedPreferences.
 */
class PreferencesSettings extends BaseSettings {

    /**
     * A missing or empty entry gives null, which ConsoleSettings replaces with DefaultSettings.
     */
    static Settings2 load(Context context, String appKey) throws JSONException {
        String json = readJson(context, appKey);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        return new PreferencesSettings(json);
    }

    private PreferencesSettings(String json) throws JSONException {
        this(new JSONObject(json));
    }

    private static String readJson(Context context, String appKey) {
        SharedPreferences preferences = getPreferences(context);
        return preferences.getString(appKey, null);
    }

    /**
     * Every key is optional. For example, an absent "enabledCrashLog" becomes true and an absent
     * "enabledLogLevelFilter" becomes false, matching DefaultSettings.
     */
    private PreferencesSettings(JSONObject jsonObject) {
        super("Preferences");
        apiVersion = jsonObject.optString("apiVersion", "0.0.0");

        normalLogEnabled = jsonObject.optBoolean("enabledNormalLog", true);

        sessionLogEnabled = jsonObject.optBoolean("enabledSessionLog", true);
        crashLogEnabled = jsonObject.optBoolean("enabledCrashLog", true);
        logLevelFilterEnabled = jsonObject.optBoolean("enabledLogLevelFilter", false);
        logTypeFilterEnabled = jsonObject.optBoolean("enabledLogTypeFilter", false);
        duplicateFilterEnabled = jsonObject.optBoolean("enabledDuplicateLogFilter", false);
        // The level is read back as a name string. When the key is missing, the default level's
        // name is passed to LogLevel.fromString instead.
        logLevel = LogLevel.fromString(jsonObject.optString("filterLogLevel", defaultLogLevel.getName()), defaultLogLevel);
        duplicateExpireTime = jsonObject.optLong("duplicateLogExpireTime", 2L);
        JSONArray jsonArray;
        jsonArray = jsonObject.optJSONArray("filterLogTypes");
        // When the array is absent, logTypes stays null, matching save, which omits the key for a
        // null list. Unlike server parsing, empty entries are kept here.
        if (jsonArray != null) {
            List<String> logTypes = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); ++i) {
                logTypes.add(jsonArray.optString(i));
            }
            this.logTypes = logTypes;
        }
        networkInsightsEnabled = jsonObject.optBoolean("enabledNetworkInsights", false);
        jsonArray = jsonObject.optJSONArray("networkInsightsUrls");
        if (jsonArray != null) {
            List<String> urls = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); ++i) {
                // An entry that getString rejects is printed and skipped, so the remaining URLs
                // still load.
                try {
                    urls.add(jsonArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            networkInsightsUrls = urls;
        }
    }

    @Override
    public void load(Context context, ToastPushApi pushApi, ServiceZone serviceZone, String appKey) {
        // Dummy. Do nothing.
    }


    /**
     * putOpt skips null values. A null apiVersion therefore leaves "apiVersion" out, and loading
     * it back yields "0.0.0".
     */
    static void save(Context context, String appKey, Settings2 settings2) throws
            JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("apiVersion", settings2.getApiVersion());

        jsonObject.putOpt("enabledNormalLog", settings2.isNormalLogEnabled());

        jsonObject.putOpt("enabledSessionLog", settings2.isSessionLogEnabled());
        jsonObject.putOpt("enabledCrashLog", settings2.isCrashLogEnabled());
        jsonObject.putOpt("enabledLogLevelFilter", settings2.isLogLevelFilterEnabled());
        jsonObject.putOpt("enabledLogTypeFilter", settings2.isLogTypeFilterEnabled());
        jsonObject.putOpt("enabledDuplicateLogFilter", settings2.isDuplicateLogFilterEnabled());
        jsonObject.putOpt("filterLogLevel", settings2.getLogLevel());
        jsonObject.putOpt("duplicateLogExpireTime", settings2.getDuplicateLogExpireTime());

        List<String> logTypes = settings2.getLogTypes();
        if (logTypes != null) {
            JSONArray jsonArray = new JSONArray();
            for (String logType : logTypes) {
                jsonArray.put(logType);
            }
            jsonObject.putOpt("filterLogTypes", jsonArray);
        }

        jsonObject.putOpt("enabledNetworkInsights", settings2.isNetworkInsightsEnabled());
        List<String> networkInsightUrls = settings2.getNetworkInsightsUrls();
        if (networkInsightUrls != null) {
            JSONArray jsonArray = new JSONArray();
            for (String url : networkInsightUrls) {
                jsonArray.put(url);
            }
            jsonObject.putOpt("networkInsightsUrls", jsonArray);
        }

        saveJson(context, appKey, jsonObject.toString());
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background. A load
     * right after save therefore sees the new JSON.
     */
    private static void saveJson(Context context, String appKey, String json) {
        SharedPreferences preferences = getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(appKey, json);
        editor.apply();
    }

    /**
     * save and load both use this one file name; each app key maps to one JSON string within it.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("com.pridalio.logger.LoggerSettings.Preferences",
                Context.MODE_PRIVATE);
    }


}
