/*
 * Holds the state and getters shared by the Settings2 implementations. The fields are
 * package-private, so each subclass fills them directly: ConsoleSettings from the server response,
 * PreferencesSettings from stored JSON and DefaultSettings with fixed values. The getters return
 * the fields unchanged. copyFrom overwrites every field from another Settings2, which is how a
 * failed console fetch takes on stored or default values. toString renders every field in one
 * block for logging.
 */
package com.pridalio.android.logger.settings;

import com.pridalio.android.logger.LogLevel;

import java.util.List;

abstract class BaseSettings implements Settings2 {
    /**
     * Defaults shared by the subclasses. Both lists default to null, and PreferencesSettings.save
     * omits a null list instead of writing an empty array.
     */
    static final LogLevel defaultLogLevel = LogLevel.DEFAULT;
    static final List<String> defaultLogTypes = null;
    static final List<String> defaultUrls = null;

    /**
     * Set by the constructor but replaced in copyFrom. After a fallback, a ConsoleSettings reports
     * the origin's name, for example "Default".
     */
    private String name = null;
    String apiVersion = null;

    /**
     * This and the fields below keep Java defaults (false, null, 0) until a subclass constructor,
     * load or copyFrom assigns them.
     */
    boolean normalLogEnabled;

    boolean sessionLogEnabled;
    boolean crashLogEnabled;

    boolean logLevelFilterEnabled;
    LogLevel logLevel;

    boolean logTypeFilterEnabled;
    List<String> logTypes;

    boolean duplicateFilterEnabled;
    long duplicateExpireTime;

    boolean networkInsightsEnabled;
    List<String> networkInsightsUrls;

    BaseSettings(String name) {
        this.name = name;
    }

    /**
     * Every field, including name, is replaced. Lists are stored exactly as the origin returns
     * them and are not copied. When the origin is another BaseSettings, both objects share the
     * same list instances.
     */
    void copyFrom(Settings2 origin) {
        name = origin.getName();
        apiVersion = origin.getApiVersion();

        normalLogEnabled = origin.isNormalLogEnabled();

        sessionLogEnabled = origin.isSessionLogEnabled();
        crashLogEnabled = origin.isCrashLogEnabled();

        logLevelFilterEnabled = origin.isLogLevelFilterEnabled();
        logLevel = origin.getLogLevel();

        logTypes = origin.getLogTypes();
        logTypeFilterEnabled = origin.isLogTypeFilterEnabled();

        duplicateFilterEnabled = origin.isDuplicateLogFilterEnabled();
        duplicateExpireTime = origin.getDuplicateLogExpireTime();

        networkInsightsEnabled = origin.isNetworkInsightsEnabled();
        networkInsightsUrls = origin.getNetworkInsightsUrls();
    }

    @Override
    public String getApiVersion() {
        return apiVersion;
    }

    @Override
    public List<String> getNetworkInsightsUrls() {
        return networkInsightsUrls;
    }

    @Override
    public LogLevel getLogLevel() {
        return logLevel;
    }

    @Override
    public boolean isSessionLogEnabled() {
        return sessionLogEnabled;
    }

    @Override
    public long getDuplicateLogExpireTime() {
        return duplicateExpireTime;
    }

    @Override
    public boolean isDuplicateLogFilterEnabled() {
        return duplicateFilterEnabled;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isNormalLogEnabled() {
        return normalLogEnabled;
    }

    @Override
    public List<String> getLogTypes() {
        return logTypes;
    }

    @Override
    public boolean isLogTypeFilterEnabled() {
        return logTypeFilterEnabled;
    }

    @Override
    public boolean isLogLevelFilterEnabled() {
        return logLevelFilterEnabled;
    }

    @Override
    public boolean isNetworkInsightsEnabled() {
        return networkInsightsEnabled;
    }

    /**
     * A null list or level is printed as "null", because string concatenation turns null into that
     * text.
     */
    @Override
    public String toString() {
        String logString = "========================= Logger Settings =========================\n";
        logString += "Name: " + name;
        logString += "\n-------------------------------------------------------------------\n";
        logString += "ApiVersion: " + apiVersion;
        logString += "\n-------------------------------------------------------------------\n";
        logString += "Enabled Normal Log: " + normalLogEnabled;
        logString += "\nEnabled Session Log: " + sessionLogEnabled;
        logString += "\nEnabled Crash Log: " + crashLogEnabled;
        logString += "\n-------------------------------------------------------------------\n";
        logString += "Enabled Log Level Filter: " + logLevelFilterEnabled;
        logString += "\nFilter Log Level: " + logLevel;
        logString += "\n-------------------------------------------------------------------\n";
        logString += "Enabled Log Type Filter: " + logTypeFilterEnabled;
        logString += "\nFilter Log Types: " + logTypes;
        logString += "\n-------------------------------------------------------------------\n";
        logString += "Enabled Duplicate Log Filter: " + duplicateFilterEnabled;
        logString += "\nDuplicated Log Expired Time: " + duplicateExpireTime;
        logString += "\n-------------------------------------------------------------------\n";
        logString += "Enabled Network Insights: " + networkInsightsEnabled;
        logString += "\nNetworkInsights Urls: " + networkInsightsUrls;
        logString += "\n===================================================================\n";
        return logString;
    }

    @Override
    public boolean isCrashLogEnabled() {
        return crashLogEnabled;
    }
}
