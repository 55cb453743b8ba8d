/*
 * Relays Android activity lifecycle callbacks, once registered with an Application, to the
 * matching static methods of ForegroundChecker, passing each activity through unchanged. It keeps
 * no state of its own, and the Bundle arguments are not passed on.
 */
package com.pridalio.android.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        ForegroundChecker.activityCreated(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ForegroundChecker.activityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ForegroundChecker.activityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ForegroundChecker.activityResumed(activity);
    }

    /**
     * Saving instance state is not forwarded, so ForegroundChecker gets no call for this event.
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        ForegroundChecker.activityStarted(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ForegroundChecker.activityStopped(activity);
    }
}
