/*
 * Stores the user id sent by Unity into DebugConfig. The payload is logged first, then it must
 * exist and must pass ValidatePayload.hasParameters for "userId". Either failure returns
 * INVALID_PARAMETER without touching DebugConfig; otherwise the id is set and success is returned.
 */
package com.pridalio.android.unity.core.actions;

import com.pridalio.android.DebugConfig;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.UnityLog;
import com.pridalio.android.unity.core.ValidatePayload;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

import org.json.JSONObject;

public class SetUserIdCoreAction extends UnityAction {

    private static final String TAG = "ToastUnityCore.SetUserIdAction";
    public static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://core/setUserId");

    private static final String USER_ID_KEY = "userId";

    @Override
    protected NativeMessage action(ToastUnityRequest request) {
        final JSONObject payload = request.getPayload();

        // Logging happens before validation, so payloads that are later rejected are logged too.
        UnityLog.d(TAG, "payload: " + payload);

        if (payload == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        if (!ValidatePayload.hasParameters(payload, USER_ID_KEY)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("SetUserId must have " + USER_ID_KEY + " parameter")
                    .build();
        }

        // optString turns a non-string value into text, so a payload of {"userId":123} stores
        // "123".
        DebugConfig.setUserId(payload.optString(USER_ID_KEY));

        return NativeMessage.newBuilder(this).build();
    }

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }
}
