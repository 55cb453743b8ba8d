package com.pridalio.android.unity.logger.action;

import com.pridalio.android.logger.LogEntry;
import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.logger.j;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.UnityLog;
import com.pridalio.android.unity.core.ValidatePayload;
import com.pridalio.android.unity.core.uri.ToastUnityUri;
import com.pridalio.android.util.JsonHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogAction extends UnityAction {

    private static final ToastUnityUri uri = ToastUnityUri.parse("toast://logger/log");

    /**
     * The log type is always NORMAL here, whereas InstanceLogAction takes it from the payload.
     * User fields are set on the built entry rather than on the builder, and only when they are
     * non-null.
     */
    private static void logMessage(LogLevel level, String message, Map<String, Object> userFields) {
        LogEntry.Builder builder = LogEntry.newBuilder();
        builder.setLogLevel(level);
        builder.setLogType("NORMAL");
        builder.setMessage(message);

        LogEntry logEvent = builder.build();
        if (userFields != null) {
            logEvent.setUserFields(userFields);
        }

        j.a(logEvent);
    }

    @Override
    protected NativeMessage action(ToastUnityRequest request) {
        // Check whether given payload is invalid.
        JSONObject payload = request.getPayload();
        UnityLog.d("ToastUnityLogger.LogAction", "payload: " + payload);
        if (payload == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        // Both keys must be present; userFields is optional.
        if (!ValidatePayload.hasParameters(payload, "level", "message")) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("Log must have %s, %s parameters",
                            "level", "message"))
                    .build();
        }

        String level = payload.optString("level");
        String message = payload.optString("message");

        // When userFields is absent or conversion throws, the entry is logged without user fields,
        // and the error is only written to UnityLog.
        Map<String, Object> userFields = null;
        JSONObject userFieldsJson = payload.optJSONObject("userFields");
        if (userFieldsJson != null) {
            try {
                userFields = new JsonHelper(userFieldsJson).toMap();
            } catch (JSONException e) {
                UnityLog.e("ToastUnityLogger.LogAction", e.getMessage(), e);
            }
        }

        // No fallback level here, unlike the instance path (an unknown level stays null); the level
        // is upper-cased before lookup.
        logMessage(LogLevel.fromString(level.toUpperCase(), null), message, userFields);
        // The reply is a success whether or not the level string was recognised.
        return NativeMessage.newBuilder(this).build();
    }

    @Override
    protected ToastUnityUri getUri() {
        return uri;
    }
}
