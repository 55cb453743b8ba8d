package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Result of an operation with data; a null exception means success.
 */
public interface GamebaseDataCallback<T> {
    /**
     * Read data only when exception is null; GamebaseError.isSuccess checks just that.
     */
    void onCallback(T data, GamebaseException exception);
}
