package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Result of an operation without data; a null exception means success.
 */
public interface GamebaseCallback {
    /**
     * GamebaseError.isSuccess is true exactly when exception is null.
     */
    void onCallback(GamebaseException exception);
}
