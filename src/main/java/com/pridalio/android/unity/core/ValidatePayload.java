package com.pridalio.android.unity.core;

import org.json.JSONObject;

/**
 * Checks that a request payload has its required keys.
 */
public final class ValidatePayload {
    private ValidatePayload() {
    }

    /**
     * True when the payload has every one of the keys.
     */
    public static boolean hasParameters(JSONObject payload, String... keys) {
        for (String key : keys) {
            // A key present with a JSON null value still counts. With no keys given, the result is
            // true.
            if (!payload.has(key)) {
                return false;
            }
        }
        return true;
    }
}
