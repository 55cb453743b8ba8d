package com.pridalio.android.gamebase.plugin.communicator;

import android.app.Activity;

import com.pridalio.android.gamebase.StabilityLogHelper;

import java.lang.ref.WeakReference;

/**
 * The game engine that hosts the plug-ins: the activity it runs in, as its bridge registers it,
 * and the internal report that the plug-ins' log reports go to.
 */
public final class GamebaseEngine {
    private static volatile String engineName;
    /**
     * Weak, so the engine never keeps a finished activity alive; it starts empty, so get() returns
     * null rather than failing.
     */
    private static volatile WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private GamebaseEngine() {
    }

    public static void setEngine(String name, Activity activity) {
        engineName = name;
        currentActivity = new WeakReference<>(activity);
    }

    public static Activity getCurrentActivity() {
        // Null before setEngine, or once the activity has been collected.
        return currentActivity.get();
    }

    public static void sendLogReport(String message) {
        // Before setEngine the source reads "GamebaseEngine(null)".
        StabilityLogHelper.logInternalReport("GamebaseEngine(" + engineName + ")", message, null, null);
    }
}
