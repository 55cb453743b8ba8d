package com.pridalio.android.logger.api;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class LogResultItem contains the result code
 * and the result message of each log data.
 */
public class LogResultItem {

    private final int code;
    private final String message;
    private final Map<String, Object> extras;

    /**
     * Instantiates a new log result item.
     *
     * @param code the result code
     * @param message the result message
     */
    LogResultItem(int code, String message) {
        // No extras, so getExtra always returns null for this item.
        this(code, message, null);
    }

    /**
     * Instantiates a new log result item.
     *
     * @param code the result code
     * @param message the result message
     * @param extras servers' additional response 
     */
    LogResultItem(int code, String message, Map<String, Object> extras) {
        this.code = code;
        this.message = message;
        this.extras = extras;
    }

    /**
     * Checks whether the result code is 0.
     *
     * @return true if the result code is 0
     */
    public boolean isSuccess() {
        // A code of 0 means success; any other value is a failure.
        return code == 0;
    }

    /**
     * Gets the result code.
     *
     * @return the result code
     */
    public int getCode() {
        return code;
    }

    /**
     * Gets the result message.
     *
     * @return the result message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Gets servers' additional response.
     *
     * @param key An extra key
     * @return An extra value
     */
    public String getExtra(String key) {
        if (extras == null) {
            return null;
        }

        Object extra = extras.get(key);
        // Non-string extras such as numbers or nested objects are reported as absent, not
        // converted.
        if (!(extra instanceof String)) {
            // Only string extras are returned
            return null;
        }

        return (String) extra;
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject()
                    .put("code", code)
                    .putOpt("message", message)
                    .putOpt("extras", extras != null ? new JSONObject(extras) : null);
            return json.toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }
}
