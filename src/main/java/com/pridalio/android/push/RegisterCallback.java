package com.pridalio.android.push;

/**
 * Receives the outcome of a token registration, with the registered token information.
 */
public interface RegisterCallback {
    /**
     * Check result first; the failure codes are listed on PushResult.
     */
    void onRegisterResult(PushResult result, PushUserInfo userInfo);
}
