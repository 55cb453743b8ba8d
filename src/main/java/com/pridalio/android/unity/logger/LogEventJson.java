/*
 * Converts a log entry into a JSONObject holding type, level, message, transaction id and creation
 * time, plus a nested userFields object when the entry has one.
 */
package com.pridalio.android.unity.logger;

import com.pridalio.android.logger.LogEntry;
import com.pridalio.android.unity.core.JsonUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogEventJson {

    public static JSONObject toJson(LogEntry logEvent) {
        JSONObject json = new JSONObject();
        JsonUtils.putStringSafe(json, "type", logEvent.getType());
        JsonUtils.putStringSafe(json, "level", logEvent.getLevel().toString());
        JsonUtils.putStringSafe(json, "message", logEvent.getMessage());
        JsonUtils.putStringSafe(json, "transactionId", logEvent.getTransactionId());
        JsonUtils.putLongSafe(json, "createTime", logEvent.getCreateTime());

        Map<String, Object> userFields = logEvent.getUserFields();
        // userFields is left out when the entry has none, but an empty map still produces an empty
        // object.
        if (userFields != null) {
            JSONObject jsonUserFields = new JSONObject();
            for (String key : userFields.keySet()) {
                // Null keys and null values are skipped, and a value that JSONObject rejects is
                // dropped silently, so one bad field does not lose the rest.
                if (key == null) {
                    continue;
                }

                Object value = userFields.get(key);
                if (value == null) {
                    continue;
                }

                try {
                    jsonUserFields.put(key, value);
                } catch (JSONException ignored) {}
            }
            JsonUtils.putJSONObjectSafe(json, "userFields", jsonUserFields);
        }
        return json;
    }
}
