package com.pridalio.android.gamebase.launching.listeners;

/**
 * Marks the listeners that the launching manager notifies.
 */
public interface LaunchingListener {
}
