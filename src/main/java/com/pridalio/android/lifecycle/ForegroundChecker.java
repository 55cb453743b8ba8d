package com.pridalio.android.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Tells whether the app is in the foreground: true while one of its activities is started.
 * {@link #register(Context)} installs {@link ActivityLifecycleObserver} on the application, which
 * reports every activity here; each report is also handed on to the
 * {@link ActivityLifecycleTracker} listeners.
 */
public final class ForegroundChecker {
    /**
     * Weak keys let a finished activity be collected even while still in the set; synchronized
     * because isForeground can run on any thread.
     */
    private static final Set<Activity> sStarted =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>()));
    private static Application sApplication;

    private ForegroundChecker() {
    }

    /**
     * Follows the activities of {@code context}'s application from now on; once per application.
     */
    public static synchronized void register(Context context) {
        // The application context must be an Application, or this cast throws.
        Application application = (Application) context.getApplicationContext();
        // The same application registers once; a different one gets its own observer, and the
        // earlier observer stays registered.
        if (sApplication != application) {
            sApplication = application;
            application.registerActivityLifecycleCallbacks(new ActivityLifecycleObserver());
        }
    }

    public static boolean isForeground() {
        // Activities join on start or resume and leave on stop or destroy; with several started,
        // this stays true until the last one stops.
        return !sStarted.isEmpty();
    }

    static void activityCreated(Activity activity) {
        for (ActivityLifecycleTracker.Listener listener : ActivityLifecycleTracker.listeners()) {
            listener.onActivityCreated(activity);
        }
    }

    static void activityStarted(Activity activity) {
        // The set changes before the listeners run, so a listener calling isForeground sees the
        // new state; a repeated start adds nothing.
        sStarted.add(activity);
        for (ActivityLifecycleTracker.Listener listener : ActivityLifecycleTracker.listeners()) {
            listener.onActivityStarted(activity);
        }
    }

    static void activityResumed(Activity activity) {
        // An activity started before register() is first seen here.
        sStarted.add(activity);
        for (ActivityLifecycleTracker.Listener listener : ActivityLifecycleTracker.listeners()) {
            listener.onActivityResumed(activity);
        }
    }

    static void activityPaused(Activity activity) {
        for (ActivityLifecycleTracker.Listener listener : ActivityLifecycleTracker.listeners()) {
            listener.onActivityPaused(activity);
        }
    }

    static void activityStopped(Activity activity) {
        sStarted.remove(activity);
        for (ActivityLifecycleTracker.Listener listener : ActivityLifecycleTracker.listeners()) {
            listener.onActivityStopped(activity);
        }
    }

    static void activityDestroyed(Activity activity) {
        sStarted.remove(activity);
        for (ActivityLifecycleTracker.Listener listener : ActivityLifecycleTracker.listeners()) {
            listener.onActivityDestroyed(activity);
        }
    }
}
