/*
 * Converts the payload's level text into a LogLevel before anything else, then gives one
 * INVALID_PARAMETER reply whether the level cannot be read, the payload is missing or the message
 * is missing.
 */
package com.pridalio.android.unity.logger.action;

import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.ValidatePayload;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

import org.json.JSONObject;

/**
 * toast://logger/appendLogLevelTag: payload "level" and "message"; replies "message" with the
 * level's tag in front, e.g. "[WARN] low memory".
 */
public class AppendLogLevelTagAction extends UnityAction {
    private static final ToastUnityUri uri = ToastUnityUri.parse("toast://logger/appendLogLevelTag");

    @Override
    protected NativeMessage action(ToastUnityRequest request) {
        JSONObject payload = request.getPayload();
        // A null payload short-circuits to a null level, so the check below also covers a missing
        // payload without a separate null test.
        LogLevel level = payload == null ? null : LogLevel.fromString(payload.optString("level"), null);
        // Because the level is tested first, hasParameters is only reached with a non-null
        // payload.
        if (level == null || !ValidatePayload.hasParameters(payload, "message")) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("AppendLogLevelTag must have a level and a message")
                    .build();
        }
        // The tag text comes from the LogLevel's getName, not from the payload's own spelling of
        // the level.
        return NativeMessage.newBuilder(this)
                .put("message", "[" + level.getName() + "] " + payload.optString("message"))
                .build();
    }

    @Override
    protected ToastUnityUri getUri() {
        return uri;
    }
}
