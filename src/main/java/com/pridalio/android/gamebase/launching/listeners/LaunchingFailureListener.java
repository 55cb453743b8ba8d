package com.pridalio.android.gamebase.launching.listeners;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Separate failure callback, so listeners that only care about updates need not handle errors.
 */
public interface LaunchingFailureListener extends LaunchingListener {
    /**
     * Called when the launching information is fail to retrieve from GB server.
     *
     * @param exception exception thrown during launching.
     */
    void onGetLaunchingFailed(@NonNull GamebaseException exception);
}
