/*
 * Wraps the server's settings JSON and reads values from its "result" object. Every accessor
 * starts again from getResult, so any required key that is missing or of the wrong type raises
 * JSONException at the time of the call. Only the URL list and the API version fall back to empty
 * values. The log-level, log-type and duplicate filters share BaseFilter, which holds one object
 * from result.filter and reads its "enable" flag. The constructor parses the whole string at once,
 * so malformed text fails before any accessor runs.
 */
package com.pridalio.android.logger.api;

import android.text.TextUtils;

import com.pridalio.android.logger.LogLevel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsResponse2 {
    /**
     * Holds one object taken from result.filter; subclasses read their own keys from it through
     * getJson.
     */
    private static class BaseFilter {
        private final JSONObject json;

        BaseFilter(JSONObject json) {
            this.json = json;
        }

        public boolean isEnabled() throws JSONException {
            return readEnabled(json);
        }

        JSONObject getJson() {
            return json;
        }
    }

    private final JSONObject json;

    SettingsResponse2(String jsonString) throws JSONException {
        this.json = new JSONObject(jsonString);
    }

    /**
     * Sections and filters both store their switch under "enable"; getBoolean throws JSONException
     * when the key is absent or cannot be read as a boolean.
     */
    private static boolean readEnabled(JSONObject json) throws JSONException {
        return json.getBoolean("enable");
    }

    private JSONObject getResult() throws JSONException {
        return json.getJSONObject("result");
    }

    /**
     * Needs result.networkinsights to exist as an object; it is the same object whose "enable"
     * flag isNetworkInsightsEnabled reads.
     */
    private JSONObject getNetworkInsights() throws JSONException {
        return getResult().getJSONObject("networkinsights");
    }

    public boolean isSessionEnabled() throws JSONException {
        return isSectionEnabled("session");
    }

    public boolean isCrashEnabled() throws JSONException {
        return isSectionEnabled("crash");
    }

    public boolean isNetworkInsightsEnabled() throws JSONException {
        return isSectionEnabled("networkinsights");
    }

    public LogLevelFilter getLogLevelFilter() throws JSONException {
        final JSONObject json = getFilter(getResult(), "logLevelFilter");
        return new LogLevelFilter(json);
    }

    public LogTypeFilter getLogTypeFilter() throws JSONException {
        final JSONObject json = getFilter(getResult(), "logTypeFilter");
        return new LogTypeFilter(json);
    }

    public DuplicateFilter getDuplicateFilter() throws JSONException {
        final JSONObject json = getFilter(getResult(), "logDuplicateFilter");
        return new DuplicateFilter(json);
    }

    /**
     * A missing "urls" array gives an empty list rather than an exception. Entries that optString
     * reads as empty are skipped, so ["a", ""] yields [a].
     */
    public List<String> getNetworkInsightsUrls() throws JSONException {
        final JSONArray jsonArray = getNetworkInsights().optJSONArray("urls");
        final List<String> urls = new ArrayList<String>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); ++i) {
                String url = jsonArray.optString(i);
                if (!TextUtils.isEmpty(url)) {
                    urls.add(url);
                }
            }
        }
        return urls;
    }

    /**
     * For example, {"result":{"log":{"enable":true}}} makes the "log" section report true; a
     * missing section object throws.
     */
    private boolean isSectionEnabled(String section) throws JSONException {
        return readEnabled(getResult().getJSONObject(section));
    }

    public boolean isLogEnabled() throws JSONException {
        return isSectionEnabled("log");
    }

    /**
     * optString returns an empty string when "api-version" is absent, so callers do not get an
     * exception here.
     */
    public String getApiVersion() throws JSONException {
        return getResult().optString("api-version");
    }

    public static class DuplicateFilter extends BaseFilter {
        DuplicateFilter(JSONObject json) {
            super(json);
        }

        /**
         * "expiredTime" is required; getLong throws JSONException when it is missing.
         */
        public long getExpiredTime() throws JSONException {
            return getJson().getLong("expiredTime");
        }
    }

    public static class LogTypeFilter extends BaseFilter {
        LogTypeFilter(JSONObject json) {
            super(json);
        }

        /**
         * Unlike the network URLs, the "logType" array is required here. Empty entries are still
         * dropped.
         */
        public List<String> getLogTypes() throws JSONException {
            JSONArray jsonArray = getJson().getJSONArray("logType");
            List<String> logTypes = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); ++i) {
                String logType = jsonArray.optString(i);
                if (!TextUtils.isEmpty(logType)) {
                    logTypes.add(logType);
                }
            }
            return logTypes;
        }
    }

    public static class LogLevelFilter extends BaseFilter {
        LogLevelFilter(JSONObject json) {
            super(json);
        }

        /**
         * "logLevel" is required. The string is converted by LogLevel.fromString, with
         * LogLevel.FALLBACK passed as the second argument.
         */
        public LogLevel getLogLevel() throws JSONException {
            return LogLevel.fromString(getJson().getString("logLevel"), LogLevel.FALLBACK);
        }
    }

    /**
     * Filters sit at result.filter.<name>, and both levels must be present objects.
     */
    private static JSONObject getFilter(JSONObject parent, String name) throws JSONException {
        return parent.getJSONObject("filter").getJSONObject(name);
    }
}
