package com.pridalio.android.push;

/**
 * Receives the token that the push provider hands out.
 */
public interface TokenCallback {
    /**
     * The provider calls this once, on the main thread.
     */
    void onTokenReceived(PushResult result, String token);
}
