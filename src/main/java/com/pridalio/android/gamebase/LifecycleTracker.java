/*
 * Fans the application's foreground and background transitions out to any number of registered
 * listeners. startTracking hands the Application to ActivityTracker and registers this singleton
 * as its foreground listener. Each transition then reaches every listener in the set.
 */
package com.pridalio.android.gamebase;

import android.app.Application;

import com.pridalio.android.gamebase.base.ActivityTracker;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.HashSet;
import java.util.Set;

final class LifecycleTracker implements ActivityTracker.ForegroundListener {
    /**
     * Because this is a HashSet, duplicates are dropped and calling order is unspecified.
     * Listeners must not add or remove entries from inside a callback while the loop is iterating.
     */
    private final Set<ActivityTracker.ForegroundListener> listeners = new HashSet<ActivityTracker.ForegroundListener>();
    
	private LifecycleTracker() { }

	public static LifecycleTracker getInstance() {
        return InstanceHolder.instance;
    }
	
	public void startTracking(Application application) {
		Logger.d("GamebaseLifecycleTracker", "startTracking()");

		ActivityTracker.startTracking(application);
		ActivityTracker.setForegroundListener(this);
	}
	
	public boolean addListener(ActivityTracker.ForegroundListener listener) {
		Validate.requireNonNull(listener, "listener");
		// Returns false when the same listener is already registered.
		return listeners.add(listener);
	}
	
	public boolean removeListener(ActivityTracker.ForegroundListener listener) {
		Validate.requireNonNull(listener, "listener");
		// Returns false when the listener was not registered.
		return listeners.remove(listener);
	}

	@Override
	public void onEnterForeground() {
		Logger.d("GamebaseLifecycleTracker", "onEnterForeground()");

		for (ActivityTracker.ForegroundListener listener : listeners) {
			if (listener != null) {
				listener.onEnterForeground();
			}
		}
	}

	@Override
	public void onEnterBackground() {
		Logger.d("GamebaseLifecycleTracker", "onEnterBackground()");
		
		for (ActivityTracker.ForegroundListener listener : listeners) {
			if (listener != null) {
				listener.onEnterBackground();
			}
		}
	}

	private static class InstanceHolder {
        private static final LifecycleTracker instance = new LifecycleTracker();
    }
}
