package com.pridalio.android.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts between org.json values and plain maps and lists, nested values included.
 */
public class JsonHelper {
    private final Object value;

    /**
     * @param value a Map, a List (or other Iterable), a JSONObject, a JSONArray or a plain value
     */
    public JsonHelper(Object value) {
        this.value = value;
    }

    /**
     * Maps become JSONObjects and iterables JSONArrays, all the way down; null becomes
     * JSONObject.NULL.
     */
    public Object toJson() throws JSONException {
        return toJson(value);
    }

    /**
     * The JSONObject given as a Map: JSONObjects become Maps, JSONArrays Lists, JSONObject.NULL null.
     */
    public Map<String, Object> toMap() throws JSONException {
        // The stored value is cast, so a constructor argument that is not a JSONObject throws
        // ClassCastException here.
        return toMap((JSONObject) value);
    }

    /**
     * Null is checked first, then Map before Iterable. Any other value is returned unchanged.
     */
    private static Object toJson(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        } else if (value instanceof Map<?, ?>) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys pass through String.valueOf, so a null key becomes "null". Keys 1 and "1"
                // land on one JSON key, and whichever comes later in the map's iteration order
                // wins.
                json.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
            }
            return json;
        } else if (value instanceof Iterable<?>) {
            JSONArray json = new JSONArray();
            for (Object item : (Iterable<?>) value) {
                json.put(toJson(item));
            }
            return json;
        }
        return value;
    }

    /**
     * A HashMap keeps no key order. Nested objects and arrays convert through fromJson.
     */
    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, fromJson(json.get(key)));
        }
        return map;
    }

    private static Object fromJson(Object value) throws JSONException {
        // JSONObject.NULL is one shared instance, so an identity test finds it.
        if (value == JSONObject.NULL) {
            return null;
        } else if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return value;
    }
}
