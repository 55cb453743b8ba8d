/*
 * Holds the started-activity count and foreground listener that ActivityLifecycleTracker updates,
 * and exposes them as foreground and background queries. startTracking registers that tracker with
 * the Application at most once per process. Until it runs the count stays 0, so the app reads as
 * in the background.
 */
package com.pridalio.android.gamebase.base;

import android.app.Application;

import com.pridalio.android.gamebase.base.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ActivityTracker {

    /**
     * Package-private so ActivityLifecycleTracker can read it on each transition; null means no
     * one is notified.
     */
    static ForegroundListener listener;
    static AtomicInteger startedActivityCount = new AtomicInteger(0);

    private static AtomicBoolean registered = new AtomicBoolean(false);

    public static boolean isInBackground() {
        return startedActivityCount.get() <= 0;
    }

    public static boolean isInForeground() {
        return startedActivityCount.get() > 0;
    }

    public static void startTracking(Application application) {
        // Only the first caller flips the flag; any later call, even with another Application,
        // just logs and returns.
        final boolean started = registered.compareAndSet(false, true);
        if (!started) {
            Logger.d("ActivityLifecycleTracker", "Tracking is already in progress.");
            return;
        }

        final ActivityLifecycleTracker callbacks = new ActivityLifecycleTracker();
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    public static void setForegroundListener(final ForegroundListener listener) {
        ActivityTracker.listener = listener;
    }

    public interface ForegroundListener {
        void onEnterForeground();
        void onEnterBackground();
    }
}
