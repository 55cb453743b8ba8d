package com.pridalio.android.push;

/**
 * Receives the outcome of a token update with the registration as it now stands.
 */
public interface PushTargetCallback {
    /**
     * The target is the registration after the update, holding its current token.
     */
    void onResult(PushResult result, PushTarget target);
}
