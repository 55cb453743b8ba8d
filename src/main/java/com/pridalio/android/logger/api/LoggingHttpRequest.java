/*
 * Builds the HTTP form of a LoggingRequest: a POST whose body is a JSON array with one object per
 * data map, sent with a JSON content type and 5-second connect and read timeouts. The body is
 * serialized once in the constructor, so a JSONException there makes construction fail. Before
 * serializing, keys are trimmed and their spaces become underscores, and nested maps under
 * underscore keys are flattened into the top level.
 */
package com.pridalio.android.logger.api;

import com.pridalio.android.http.ApiRequest;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* package */class LoggingHttpRequest implements ApiRequest {

    private final URL    url;
    private final String body;

    LoggingHttpRequest(LoggingRequest request) throws JSONException {
        this.url = request.getUrl();

        List<Map<String, Object>> data = request.getData();
        this.body = toJsonBody(data);
    }

    private String toJsonBody(List<Map<String, Object>> data) throws JSONException {
        JSONArray dataArray = new JSONArray();
        // LoggingRequest.RequestBuilder.build rejects null or empty data, so the array always has
        // at least one element here.
        for (Map<String, Object> item : data) {
            dataArray.put(toJsonObject(item));
        }
        return dataArray.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    public URL getUrl() {
        return this.url;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public int getConnectTimeout() {
        return 5000;
    }

    @Override
    public int getReadTimeout() {
        return 5000;
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject()
                    .putOpt("url", url)
                    .putOpt("body", new JSONArray(body));
            return json.toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }

    /**
     * Copies the map into a JSON object; map values under keys starting with '_'
     * are merged into the top level, prefixed with "reserved_" on key clashes.
     */
    private JSONObject toJsonObject(Map<String, Object> from) throws JSONException {
        JSONObject to = new JSONObject();
        // Underscore maps are deferred until every ordinary key has been written, so ordinary keys
        // win clashes whatever the map's iteration order.
        List<Map<?, ?>> toCatenate = new ArrayList<Map<?, ?>>();
        for (String inputKey : from.keySet()) {
            Object value = from.get(inputKey);
            // An underscore key whose value is not a Map is kept as an ordinary key.
            if (value instanceof Map<?, ?> && inputKey.length() > 0 && inputKey.charAt(0) == '_') {
                toCatenate.add((Map<?, ?>) value);
            } else {
                String key = normalizeKey(inputKey.trim());
                // org.json removes the key when put is given a null value, so null entries are
                // dropped from the output.
                to.put(key, value);
            }
        }
        // For example, {"user id": 1, "_meta": {"user_id": 2, "os": "x"}} gives user_id 1, then
        // reserved_user_id 2 for the clash, plus os "x".
        for (Map<?, ?> catentatedMap : toCatenate) {
            for (Object value : catentatedMap.keySet()) {
                // Keys of a nested map must be Strings; any other key type fails the cast.
                String keyInMap = normalizeKey(((String) value).trim());
                if (to.has(keyInMap)) {
                    keyInMap = "reserved_".concat(keyInMap);
                }
                to.put(keyInMap, catentatedMap.get(value));
            }
        }
        return to;
    }

    private static String normalizeKey(String key) {
        return key.replace(' ', '_');
    }
}
