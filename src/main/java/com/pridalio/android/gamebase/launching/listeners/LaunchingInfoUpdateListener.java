package com.pridalio.android.gamebase.launching.listeners;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

/**
 * Called with non-null info on each update; receivers should not expect a null argument.
 */
public interface LaunchingInfoUpdateListener extends LaunchingListener {
    /**
     * Called when the launching information is updated.
     */
    void onLaunchingInfoUpdate(@NonNull LaunchingInfo launchingInfo);
}
