package com.pridalio.android.gamebase.launching.listeners;

import com.pridalio.android.gamebase.launching.data.LaunchingStatus;

/**
 * Told when a fetched launching status code differs from the one held before.
 */
public interface LaunchingStatusUpdateListener extends LaunchingListener {
    /**
     * Also called when no status was held before, as when a status is first set on the held
     * information.
     */
    void onUpdate(LaunchingStatus status);
}
