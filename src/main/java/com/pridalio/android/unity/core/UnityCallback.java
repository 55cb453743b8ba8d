package com.pridalio.android.unity.core;

/**
 * Receives a reply message for Unity.
 */
public interface UnityCallback {
    /**
     * Receives the reply as a JSON string.
     */
    void onCallback(String message);
}
