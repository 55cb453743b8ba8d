package com.pridalio.android.unity.logger.action;

import android.text.TextUtils;

import com.pridalio.android.logger.LogEntry;
import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.UnityLog;
import com.pridalio.android.unity.core.ValidatePayload;
import com.pridalio.android.unity.core.uri.ToastUnityUri;
import com.pridalio.android.unity.logger.InstanceLoggerManager;
import com.pridalio.android.unity.logger.LoggerPluginResultCode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class InstanceLogAction extends UnityAction {

    private static final ToastUnityUri uri = ToastUnityUri.parse("toast://logger/{projectKey}/log");
    private static final String TAG = "d";

    /**
     * Flattens only the top level of userFields into strings: optString turns numbers and nested
     * objects into text, so {"n":1} becomes n="1". Empty keys are skipped, and a null JSON gives
     * null rather than an empty map.
     */
    private Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        if (json == null) {
            return null;
        }

        Iterator<String> keys = json.keys();
        while(keys.hasNext()) {
            String key = keys.next();
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            String value = json.optString(key);
            if (value != null) {
                map.put(key, value);
            }
        }

        return map;
    }

    @Override
    protected NativeMessage action(ToastUnityRequest request) {
        JSONObject payload = request.getPayload();
        UnityLog.d(TAG, "payload: " + payload);
        if (payload == null) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        if (!ValidatePayload.hasParameters(payload, "type") ||
                !ValidatePayload.hasParameters(payload, "level") ||
                !ValidatePayload.hasParameters(payload, "message")) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("InstanceLogger.Log must have %s, %s, %s parameters",
                            "type", "level", "message"))
                    .build();
        }

        String projectKey = request.getPathVariable("projectKey");
        com.pridalio.android.logger.e logger = InstanceLoggerManager.getInstance().getLogger(projectKey);
        if (logger == null) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(LoggerPluginResultCode.NOT_INITIALIZE.getCode())
                    .setResultMessage("MUST construct logger")
                    .build();
        }

        String level = payload.optString("level");
        String message = payload.optString("message");

        String type = payload.optString("type");

        // Unlike LogAction, which converts with JsonHelper, user field values here are all
        // strings.
        Map<String, Object> userFields = toMap(payload.optJSONObject("userFields"));

        UnityLog.d(TAG, String.format("LogType:%s,Level:%s,Message:%s,UserFields:%s",
                type, level, message, userFields));

        LogEntry.Builder builder = LogEntry.newBuilder();
        builder.setLogType(type);
        // The level is upper-cased first, so "info" and "INFO" are equal; an unknown level falls
        // back to FALLBACK.
        builder.setLogLevel(LogLevel.fromString(level.toUpperCase(), LogLevel.FALLBACK));
        builder.setMessage(message);
        // setUserFields is skipped when the payload had no userFields object.
        if (userFields != null) {
            builder.setUserFields(userFields);
        }

        // The success reply is sent right after this call; nothing from logger.a feeds into it.
        logger.a(builder.build());
        return NativeMessage.newBuilder(request).build();
    }

    @Override
    protected ToastUnityUri getUri() {
        return uri;
    }
}
