package com.pridalio.android.unity.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for makeing JsonObject safely
 */
public class JsonUtils {
    /**
     * The class only holds static helpers and is never instantiated.
     */
    private JsonUtils() {
        // do nothing.
    }

    /**
     * Returns value assciated with key in JsonObject
     *
     * @param json JSONObject to get value
     * @param key key with which the value is associated
     * @param defaultValue default value
     * @return value associated with key or defaultValue if there is no such value
     */
    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        // A missing key, or a value that cannot be read as a boolean, throws JSONException and
        // falls back to defaultValue. A null json is not caught.
        boolean result = defaultValue;
        try {
            result = json.getBoolean(key);
        } catch (JSONException e) {
            result = defaultValue;
        }

        return result;
    }

    /**
     * Put a key/boolean pair in the JSONObject and return the same object.
     *
     * @param json JSONObject to add value
     * @param key key with which the value is to be associated
     * @param value value to be associated with key
     * @return JSONObject that key/boolean pair added
     */
    public static JSONObject putBooleanSafe(JSONObject json, String key, boolean value) {
        try {
            // Any JSONException is swallowed, so the key may end up absent. The same object is
            // returned either way so calls can be chained.
            json.put(key, value);
        } catch (JSONException e) {
        }

        return json;
    }

    /**
     * Put a key/float pair in the JSONObject and return the same object.
     *
     * @param json JSONObject to add value
     * @param key key with which the value is to be associated
     * @param value value to be associated with key
     * @return JSONObject that key/float pair added
     */
    public static JSONObject putFloatSafe(JSONObject json, String key, float value) {
        try {
            // Casting to double selects put(String, double), which rejects NaN and infinite
            // values. Those are then silently dropped. Widening keeps the float's binary value, so
            // 0.1f is stored as 0.10000000149011612.
            json.put(key, (double) value);
        } catch (JSONException e) {
        }

        return json;
    }

    /**
     * Put a key/JSONObject pair in the JSONObject and return the same object.
     *
     * @param json JSONObject to add value
     * @param key key with which the value is to be associated
     * @param value value to be associated with key
     * @return JSONObject that key/JSONObject pair added
     */
    public static JSONObject putJSONObjectSafe(JSONObject json, String key, JSONObject value) {
        try {
            // With org.json, putting a null value removes the key instead of storing null.
            json.put(key, value);
        } catch (JSONException e) {
        }

        return json;
    }

    /**
     * Put a key/long pair in the JSONObject and return the same object.
     *
     * @param json JSONObject to add value
     * @param key key with which the value is to be associated
     * @param value value to be associated with key
     * @return JSONObject that key/long pair added
     */
    public static JSONObject putLongSafe(JSONObject json, String key, long value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
        }

        return json;
    }

    /**
     * Put a key/String pair in the JSONObject and return the same object. (null value => empty
     * string)
     *
     * @param json JSONObject to add value
     * @param key key with which the value is to be associated
     * @param value value to be associated with key
     * @return JSONObject that key/String pair added
     */
    public static JSONObject putStringSafe(JSONObject json, String key, String value) {
        // A null value is stored as "", so the key is always present unless put fails.
        return putStringSafe(json, key, value, "");
    }

    /**
     * Put a key/String pair in the JSONObject and return the same object. (null value => default
     * value)
     *
     * @param json JSONObject to add value
     * @param key key with which the value is to be associated
     * @param value value to be associated with key
     * @param defaultValue default value to associate with key if value is null
     * @return JSONObject that key/String pair added
     */
    public static JSONObject putStringSafe(
            JSONObject json,
            String key,
            String value,
            String defaultValue) {
        try {
            // When both value and defaultValue are null, org.json's put removes the key.
            json.put(key, (value != null) ? value : defaultValue);
        } catch (JSONException e) {
        }

        return json;
    }
}
