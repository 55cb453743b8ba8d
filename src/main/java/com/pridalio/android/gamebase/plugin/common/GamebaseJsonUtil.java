package com.pridalio.android.gamebase.plugin.common;

import com.google.gson.GsonBuilder;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json string 변환을 위한 Util.
 */
public class GamebaseJsonUtil {

    /** 기본 Return 값. */
    public static final String DEFAULT_JSON_RETURN = "";

    private static String domain = GamebasePluginUtil.makeDomain(GamebaseJsonUtil.class.getSimpleName());
    /**
     * prefix is built once from the class name and put in front of every message this class logs
     * or reports.
     */
    private static String prefix = GamebasePluginUtil.makePrefix(GamebaseJsonUtil.class.getSimpleName());

    /**
     * JSONObject에서 key 정보로부터 String값을 반환한다. <br>
     * 만약 찾으려는 key가 null이면 DEFAULT_JSON_RETURN을 반환한다. <br>
     * 만약 찾으려는 문자열이 파라미터로 주어진 JSONObject 에 없다면 DEFAULT_JSON_RETURN을 반환한다. <br>
     *
     * @param jsonObj JSONObject 인스턴스
     * @param key 찾으려는 key
     * @return 찾으려는 key에 대한 값 또는 DEFAULT_JSON_RETURN
     */
    public static String optString(JSONObject jsonObj, String key) {
        // A null object or null key returns the empty default instead of throwing.
        if (jsonObj == null) {
            return DEFAULT_JSON_RETURN;
        }
        if (key == null) {
            return DEFAULT_JSON_RETURN;
        }
        // isNull is true both for a key holding JSONObject.NULL and for a key that is absent, so
        // both cases reach the one-time report.
        if (jsonObj.isNull(key) == true) {
            // key에 대한 값이 JSONObject.NULL일 때, 해당하는 키 값과 파라미터로 넘어온 JSONObject 정보를 한 번만 로그로 남긴다.
            String millieuKey = String.format("optString_key_%s", key);
            // The flag lives in preferences and outlives the process, so each key is reported at
            // most once per install. For example, key "userId" uses the flag
            // "optString_key_userId".
            if (PreferencesUtil.getBoolean(millieuKey, false) == false) {
                String errorMessage = String.format("optString isNull. key: %s, jsonObj: %s", key, jsonObj);
                String message = GamebasePluginUtil.makeMessage(prefix, errorMessage);

                GamebaseEngine.sendLogReport(message);

                PreferencesUtil.putBoolean(millieuKey, true);
            }
        }
        // 만약 찾으려는 value가 없으면 optString이 DEFAULT_JSON_RETURN을 반환한다.
        return jsonObj.optString(key, DEFAULT_JSON_RETURN);
    }

    /**
     * Object를 Json Format 형태의 String 변환한다. <br>
     *
     * @param object Json Format으로 변환할 object
     * @return Json Format 형태의 String
     */
    public static String toPrettyJsonString(Object object) {
        // A new builder is made on every call. Gson's defaults apply, so fields that are null are
        // left out of the output.
        GsonBuilder tempGson = new GsonBuilder();
        tempGson.setPrettyPrinting();
        return tempGson.create().toJson(object);
    }

    /**
     * Json Format 형태의 String로 변환한다. <br>
     * 만약 입력한 String이 Json Format 이 아니라면 null을 반환한다. <br>
     *
     * @param jsonStr Json Format String
     * @return Json Format 형태의 String
     */
    public static String toPrettyJsonString(String jsonStr) {
        // Only a top-level JSON object is accepted. A JSON array string or invalid text is logged
        // at debug level and returns null rather than throwing.
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(jsonStr);
        } catch (JSONException e) {
            Logger.d(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("toPrettyJsonString JSONException : %s", e.getMessage())));
        }
        if (jsonObj == null) {
            return null;
        }
        try {
            // Each nesting level is indented by 4 spaces.
            return jsonObj.toString(4);
        } catch (JSONException e) {
            Logger.d(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("toPrettyJsonString JSONException : %s", e.getMessage())));
            return null;
        }
    }
}
