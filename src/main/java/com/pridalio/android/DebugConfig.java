package com.pridalio.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Core SDK state shared by the modules: initialization, user id, debug mode and optional policies.
 */
public final class DebugConfig {
    private static final String VERSION = "1.0.0";

    private static volatile Context sContext;
    private static volatile String sUserId;
    private static volatile boolean sDebugMode;
    private static volatile List<String> sOptionalPolicies = Collections.emptyList();

    private DebugConfig() {
    }

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return sContext != null;
    }

    public static String getUserId() {
        return sUserId;
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static boolean isDebugMode() {
        return sDebugMode;
    }

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    /**
     * True when debug mode is on: the modules' diagnostic events are sent only then.
     */
    public static boolean isEnabled() {
        return sDebugMode;
    }

    public static void setOptionalPolicies(List<String> policies) {
        sOptionalPolicies = Collections.unmodifiableList(new ArrayList<String>(policies));
    }

    public static String getVersion() {
        return VERSION;
    }
}
