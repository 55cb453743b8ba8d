/*
 * Keeps a process-wide list of listeners that ForegroundChecker calls for each activity lifecycle
 * event. Listeners stay registered, since nothing here removes them.
 */
package com.pridalio.android.lifecycle;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the activity callbacks that {@link ForegroundChecker} receives on to registered listeners.
 */
public final class ActivityLifecycleTracker {
    /**
     * Copy-on-write, so ForegroundChecker can loop over the list while another thread registers,
     * without locking. The same listener added twice is called twice.
     */
    private static final List<Listener> sListeners = new CopyOnWriteArrayList<Listener>();

    private ActivityLifecycleTracker() {
    }

    public static void register(Listener listener) {
        sListeners.add(listener);
    }

    static List<Listener> listeners() {
        return sListeners;
    }

    public interface Listener {
        void onActivityCreated(Activity activity);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivityDestroyed(Activity activity);
    }
}
