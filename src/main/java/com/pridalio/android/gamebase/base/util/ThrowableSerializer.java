package com.pridalio.android.gamebase.base.util;

import com.pridalio.android.gamebase.base.GamebaseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a cause in the JSON shape that GamebaseException.from reads back (domain, code, message,
 * and the nested cause under "error").
 */
public final class ThrowableSerializer {
    private ThrowableSerializer() {
    }

    public static JSONObject serialize(Throwable throwable) throws JSONException {
        if (throwable instanceof GamebaseException) {
            // A GamebaseException is written by its own toJson, and the recursion stops there.
            return ((GamebaseException) throwable).toJson();
        }
        JSONObject json = new JSONObject();
        json.put("domain", throwable.getClass().getName());
        // Other throwables carry no code, so -1 is written.
        json.put("code", -1);
        // A null message is written as the string "null".
        json.put("message", String.valueOf(throwable.getMessage()));
        Throwable cause = throwable.getCause();
        // The self check keeps a throwable whose cause is itself from recursing.
        if (cause != null && cause != throwable) {
            json.put("error", serialize(cause));
        }
        return json;
    }
}
