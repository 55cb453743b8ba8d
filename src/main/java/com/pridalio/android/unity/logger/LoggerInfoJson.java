/*
 * Turns a log filter into a JSONObject holding only its name, under the key "name", as returned by
 * putStringSafe.
 */
package com.pridalio.android.unity.logger;

import com.pridalio.android.logger.filter.LogFilter2;
import com.pridalio.android.unity.core.JsonUtils;

import org.json.JSONObject;

public class LoggerInfoJson {

    public static JSONObject toJson(LogFilter2 filter) {
        JSONObject json = new JSONObject();
        return JsonUtils.putStringSafe(json, "name", filter.getName());
    }

}
