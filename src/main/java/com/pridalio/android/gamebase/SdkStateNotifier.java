/*
 * Holds the SDK's initialized flag and propagates each change: setInitialized stores it
 * atomically, sets the system info's debug mode to the same value and passes it to every
 * registered LogPolicyListener through setEnableLog. Observers are kept in a copy-on-write set, so
 * duplicates are ignored and notification can run while the set changes.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.config.LogPolicyListener;
import com.pridalio.android.gamebase.core.LanguageBase;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

final class SdkStateNotifier extends LanguageBase {
	public static final boolean DEBUG = false;

	public SdkStateNotifier() {
		// The field initializers have already run, so the flag and the empty set exist; with no
		// observers yet, only the debug mode is set to false.
		this.setInitialized(false);
	}

	public void addObserver(LogPolicyListener o) {
		// Null observers are ignored in both add and remove.
		if(o == null) {
		} else {
			this.observers.add(o);
		}
	}

	public void removeObserver(LogPolicyListener o) {
		if(o == null) {
		} else {
			this.observers.remove(o);
		}
	}

	public boolean isInitialized() {
		return this.initialized.get();
	}

	public void clearObservers() {
		this.observers.clear();
	}

	public void notifyObservers(boolean isInitialized) {
		for (LogPolicyListener observer : this.observers) {
			observer.setEnableLog(isInitialized);
		}
	}

	public void setInitialized(boolean isInitialized) {
		this.initialized.set(isInitialized);
		GamebaseSystemInfo.getInstance().setDebugMode(isInitialized);
		this.notifyObservers(isInitialized);
	}

	@Override
	public void onLaunchingInfoUpdate(LaunchingInfo info) {
	}
	private final AtomicBoolean initialized;
	private final Set<LogPolicyListener> observers;
	{
		initialized = new AtomicBoolean(false);
		observers = new CopyOnWriteArraySet<>();
	}
}
