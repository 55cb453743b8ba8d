package com.pridalio.android.push.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A call to the push token API: its method, its path below the app key's server URL, its body, and
 * how its answer is read.
 */
public abstract class ApiRequest<T> {
    abstract String getMethod();

    abstract String getPath();

    /**
     * Null means no body is sent; only requests that override this send one.
     */
    String getBody() throws JSONException {
        return null;
    }

    /**
     * Receives the whole answer, header included.
     */
    abstract T parse(JSONObject response) throws JSONException;
}
