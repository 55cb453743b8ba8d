/*
 * Decides whether debug logging is on by combining a remote log policy with the SDK's own
 * enable-log flag. Launching info updates the policy and reason, and setEnableLog updates the
 * flag. Both then call refreshLogPolicy, which writes the result to Logger. A remote ON or OFF
 * overrides the flag; only under SDK does the flag decide.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.config.LogPolicyListener;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.core.LanguageBase;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.log.LogPolicy;

final class LogPolicyController extends LanguageBase implements LogPolicyListener {
    private LogPolicy policy;
    private String reason;
    private boolean sdkEnableLog = false;
    private boolean debugLogEnabled = false;
    public static final String DEFAULT_REASON = "SDK";
    public static final boolean DEFAULT_ENABLE_LOG = false;
    public static final String LOG_PREFIX = "TCGB";
    public static final LogPolicy DEFAULT_POLICY = LogPolicy.SDK;

    public LogPolicyController() {
        this.policy = DEFAULT_POLICY;
        this.reason = DEFAULT_REASON;
    }

    /**
     * Uses level 2 when enabled and level 5 when disabled; these are the only two levels this
     * class leaves in place.
     */
    private void applyLogLevel(boolean enableLog) {
        this.debugLogEnabled = enableLog;
        if (enableLog) {
            Logger.setLogLevel(2);
        } else {
            Logger.setLogLevel(5);
        }
    }

    public static void configureLogPrefix() {
        Logger.setMessagePrefix("LogCat", LOG_PREFIX);
    }

    private void refreshLogPolicy() {
        String enableLogMessage;
        boolean newEnableLog;
        // Sets the enabled level before the switch so each decision message below is logged under
        // it; applyLogLevel then sets the final level.
        Logger.setLogLevel(2);
        switch (this.policy) {
            case OFF:
                Logger.d("GamebaseLogger", "Showing DebugLog is disabled by Launching LogPolicy(" + this.policy.name() + "), and It is because " + this.reason);
                applyLogLevel(false);
                break;
            case ON:
                Logger.d("GamebaseLogger", "Showing DebugLog is enabled by Launching LogPolicy(" + this.policy.name() + "), and It is because " + this.reason);
                applyLogLevel(true);
                break;
            case SDK:
                // For example, setEnableLog(true) with policy SDK ends at level 2, while the same
                // call under OFF still ends at level 5.
                if (this.sdkEnableLog) {
                    enableLogMessage = "ON by SDK";
                    newEnableLog = true;
                } else {
                    enableLogMessage = "OFF by SDK";
                    newEnableLog = false;
                }
                Logger.d("GamebaseLogger", "Showing DebugLog would be set by Launching LogPolicy(" + this.policy.name() + "), and It is because " + this.reason + ". EnableLog would be " + enableLogMessage);
                applyLogLevel(newEnableLog);
                break;
            // Any other policy value disables the log.
            default:
                applyLogLevel(false);
                break;
        }
    }

    @Override
    public void setEnableLog(boolean enableLog) {
        this.sdkEnableLog = enableLog;
        refreshLogPolicy();
    }

    @Override
    public void onLaunchingInfoUpdate(LaunchingInfo launchingInfo) {
        try {
            String policyName = launchingInfo.getTcgbClient().getForceRemoteSettings().getLog().getPolicy();
            // The reason is stored before valueOf runs, so an unknown policy name still replaces
            // the reason while the policy falls back to SDK.
            this.reason = launchingInfo.getTcgbClient().getForceRemoteSettings().getLog().getReason();
            this.policy = LogPolicy.valueOf(policyName);
        } catch (AssertionError ae) {
            Logger.d("GamebaseLogger", "Failed to read policy: " + launchingInfo.getTcgbClient().getForceRemoteSettings().getLog().getPolicy());
            this.policy = DEFAULT_POLICY;
        } catch (IllegalArgumentException ie) {
            Logger.d("GamebaseLogger", "There doesn't exist the following policy: " + launchingInfo.getTcgbClient().getForceRemoteSettings().getLog().getPolicy());
            this.policy = DEFAULT_POLICY;
        } catch (NullPointerException npe) {
            Logger.d("GamebaseLogger", "Launching Information doesn't have the log policy field.");
            this.policy = DEFAULT_POLICY;
        }
        refreshLogPolicy();
    }
}
