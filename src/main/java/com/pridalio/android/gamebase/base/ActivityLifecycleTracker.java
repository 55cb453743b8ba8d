/*
 * Logs every activity lifecycle event and turns the start and stop events into a shared count of
 * started activities kept in ActivityTracker. When the count leaves zero, the registered
 * foreground listener is told the app entered the foreground. When a stop brings the count to zero
 * or below, it is reset to zero and the listener is told the app went to the background. An
 * instance only acts once ActivityTracker.startTracking registers it with the Application.
 */
package com.pridalio.android.gamebase.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pridalio.android.gamebase.base.log.Logger;

final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.d("ActivityLifecycleTracker", "onActivityCreated: " + activity.toString());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.d("ActivityLifecycleTracker", "onActivityDestroyed: " + activity.toString());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.d("ActivityLifecycleTracker", "onActivityPaused: " + activity.toString());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.d("ActivityLifecycleTracker", "onActivityResumed: " + activity.toString());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.d("ActivityLifecycleTracker", "onActivitySaveInstanceState: " + activity.toString());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.d("ActivityLifecycleTracker", "onActivityStarted: " + activity.toString());

        // getAndIncrement returns the value before the increment, so only the start that moves the
        // count from 0 to 1 reports entering the foreground; a second activity opening (1 to 2)
        // reports nothing.
        final int currentCount = ActivityTracker.startedActivityCount.getAndIncrement();
        if (currentCount == 0) {
            Logger.d("ActivityLifecycleTracker", "onEnterForeground");
            // The listener is copied to a local so a concurrent setForegroundListener(null)
            // between the null check and the call cannot cause a NullPointerException.
            final ActivityTracker.ForegroundListener listener = ActivityTracker.listener;
            if (null != listener) {
                listener.onEnterForeground();
            }
        }

        Logger.d("ActivityLifecycleTracker", "Activity count: " + ActivityTracker.startedActivityCount.get());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.d("ActivityLifecycleTracker", "onActivityStopped: " + activity.toString());

        final int newCount = ActivityTracker.startedActivityCount.decrementAndGet();
        if (newCount <= 0) {
            // If tracking began while an activity was already started, its stop has no matching
            // start and drives the count to -1; resetting to 0 lets the next start count as
            // entering the foreground.
            ActivityTracker.startedActivityCount.set(0);
            Logger.d("ActivityLifecycleTracker", "onEnterBackground");
            final ActivityTracker.ForegroundListener listener = ActivityTracker.listener;
            if (null != listener) {
                listener.onEnterBackground();
            }
        }

        Logger.d("ActivityLifecycleTracker", "Activity count: " + ActivityTracker.startedActivityCount.get());
    }
}
