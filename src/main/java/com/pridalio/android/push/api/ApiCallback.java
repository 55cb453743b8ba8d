package com.pridalio.android.push.api;

import com.pridalio.android.push.ToastPushException;

/**
 * Receives the answer of a push server call, on a worker thread.
 */
public interface ApiCallback<T> {
    /**
     * ApiClient calls one of these per request, never both.
     */
    void onSuccess(T result);

    void onFailure(ToastPushException exception);
}
