/*
 * Registers application-wide lifecycle callbacks in the constructor and counts started activities.
 * The first start opens a session with a fresh random id, and the last stop clears it. isActivated
 * and getSessionId read only that id.
 */
package com.pridalio.android.crash.state;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

/**
 * Whether the app has a started activity, and the id of that session (one per spell in the
 * foreground).
 */
public class ActivityState implements Application.ActivityLifecycleCallbacks {
    /**
     * Activities started but not yet stopped. It is changed only inside the synchronized
     * callbacks.
     */
    private int started;
    /**
     * Volatile, so readers outside the lock see the latest id. Null means no session.
     */
    private volatile String sessionId;

    public ActivityState(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    public boolean isActivated() {
        return sessionId != null;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        // Compares the old count. For example, going from 0 to 1 creates an id, while going from 1
        // to 2 keeps it.
        if (started++ == 0) {
            sessionId = UUID.randomUUID().toString();
        }
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        // The started > 0 guard keeps a stop without a counted start from driving the count below
        // zero. For example, going from 2 to 1 keeps the id, and 1 to 0 clears it.
        if (started > 0 && --started == 0) {
            sessionId = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
