/*
 * Converts between Java objects and JSON in two ways: Gson data binding through two shared Gson
 * instances, one compact and one pretty-printing, and manual conversion between org.json trees and
 * plain Maps and Lists. toMap and toList recurse through nested objects and arrays and turn JSON
 * null into Java null. The deprecated jsonObjectToMap and jsonArrayToList recurse the same way but
 * keep the JSONObject.NULL sentinel. toJSONObject goes the other way, from Maps and Iterables to
 * org.json objects.
 */
package com.pridalio.android.gamebase.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * Built once in the static initializer and shared by every call; Gson instances are
     * thread-safe, so no locking is needed.
     */
    private static Gson gson;
    private static Gson prettyGson;

    static {
        gson = new Gson();

        GsonBuilder prettyGsonBuilder = new GsonBuilder();
        prettyGsonBuilder.setPrettyPrinting();
        prettyGson = prettyGsonBuilder.create();
    }

    /**
     * Maps one raw org.json value to its Java form, recursing through toMap and toList; strings,
     * numbers and booleans pass through unchanged.
     */
    private static Object toJavaValue(Object value) throws JSONException {
        if (value == JSONObject.NULL) {
            return null;
        } else if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            return toList((JSONArray) value);
        } else {
            return value;
        }
    }

    public static <T> T fromJson(Reader json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }

    public static boolean isEmptyObject(JSONObject jsonObject) {
        // JSONObject.names() returns null rather than an empty array when the object has no keys.
        return jsonObject.names() == null;
    }

    @Deprecated
    public static List<Object> jsonArrayToList(JSONArray jsonArray) throws JSONException {
        List<Object> list = new ArrayList<Object>();

        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = jsonArray.get(i);
            if (value instanceof JSONObject) {
                value = jsonObjectToMap((JSONObject) value);
            } else if (value instanceof JSONArray) {
                value = jsonArrayToList((JSONArray) value);
            }

            list.add(value);
        }

        return list;
    }

    @Deprecated
    public static JSONObject jsonObjectFromMap(Map<String, Object> map) throws JSONException {
        if (map == null) {
            return null;
        }

        JSONObject json = new JSONObject();

        jsonObjectPutAll(json, map);

        return json;
    }

    @Deprecated
    public static void jsonObjectPutAll(JSONObject json, Map<String, Object> map) throws JSONException {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // putOpt skips an entry whose key or value is null, so null map values are dropped
            // rather than written as JSON null.
            json.putOpt(entry.getKey(), entry.getValue());
        }
    }

    @Deprecated
    public static Map<String, Object> jsonObjectToMap(JSONObject jsonObject) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        Iterator<String> keysItr = jsonObject.keys();

        while (keysItr.hasNext()) {
            String key = keysItr.next();
            // Unlike toMap, a JSON null here stays as the JSONObject.NULL sentinel instead of
            // becoming Java null.
            Object value = jsonObject.get(key);
            if (value instanceof JSONObject) {
                value = jsonObjectToMap((JSONObject) value);
            } else if (value instanceof JSONArray) {
                value = jsonArrayToList((JSONArray) value);
            }

            map.put(key, value);
        }

        return map;
    }

    @Deprecated
    public static String jsonStringFromMap(Map<String, Object> map) throws JSONException {
        return jsonObjectFromMap(map).toString();
    }

    /**
     * Maps are converted recursively with keys taken from toString(). Iterable elements are also
     * converted recursively, so a Map inside a list becomes a JSONObject.
     */
    public static Object toJSONObject(Object value) throws JSONException {
        if (value instanceof Map<?, ?>) {
            JSONObject json = new JSONObject();
            Map<?, ?> map = (Map<?, ?>) value;
            for (Object key : map.keySet()) {
                json.put(key.toString(), toJSONObject(map.get(key)));
            }
            return json;
        } else if (value instanceof Iterable<?>) {
            JSONArray json = new JSONArray();
            for (Object v : (Iterable<?>) value) {
                json.put(toJSONObject(v));
            }
            return json;
        } else {
            // Anything else, including null, strings, numbers and Java arrays (which are not
            // Iterable), is returned unchanged for org.json to handle.
            return value;
        }
    }

    public static String toJSONString(Object value) throws JSONException {
        Object json = toJSONObject(value);
        // A null input stays null, so this returns null rather than the text "null"; a plain
        // String input comes back as-is, without JSON quoting.
        if (json != null) {
            return json.toString();
        }
        return null;
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

    public static String toJsonPretty(Object src) {
        return prettyGson.toJson(src);
    }

    public static List<Object> toList(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        for (int i = 0; i < array.length(); i++) {
            list.add(toJavaValue(array.get(i)));
        }

        return list;
    }

    public static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keysItr = json.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            // Each value goes through toJavaValue, so {"a":null,"b":{"c":[1]}} becomes a HashMap
            // with a null value for "a" and, for "b", a nested Map holding a List.
            map.put(key, toJavaValue(json.get(key)));
        }

        return map;
    }

    public static Map<String, Object> toMap(String json) throws JSONException {
        return toMap(new JSONObject(json));
    }
}
