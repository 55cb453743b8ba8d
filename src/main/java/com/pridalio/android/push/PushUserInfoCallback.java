package com.pridalio.android.push;

/**
 * Receives the token information that the push server holds.
 */
public interface PushUserInfoCallback {
    /**
     * Check result first; the failure codes are listed on PushResult.
     */
    void onResult(PushResult result, PushUserInfo userInfo);
}
