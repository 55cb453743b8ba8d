/*
 * Declares a single callback that receives a push result together with an error string.
 */
package com.pridalio.android.push;

/**
 * Callback API.
 */
public interface ResultCallback {
    void onCompleted(PushResult result, String error);
}
