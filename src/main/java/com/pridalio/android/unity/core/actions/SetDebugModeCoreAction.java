/*
 * Sets DebugConfig's debug mode from the "debugMode" field of the request payload and replies
 * success. When the request carries no payload it replies INVALID_PARAMETER instead.
 */
package com.pridalio.android.unity.core.actions;

import com.pridalio.android.DebugConfig;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

import org.json.JSONObject;

public class SetDebugModeCoreAction extends UnityAction {
    private static final String TAG = "ToastUnityCore.SetDebugModeAction";
    public static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://core/setDebugMode");

    @Override
    protected NativeMessage action(ToastUnityRequest request) {
        final JSONObject payload = request.getPayload();
        NativeMessage message;

        // Only a missing payload is rejected here; the debugMode field itself is not checked.
        if (payload == null) {
            message = NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        } else {
            // optBoolean yields false when the key is absent, so a payload of {} turns debug mode
            // off and still reports success.
            DebugConfig.setDebugMode(payload.optBoolean("debugMode"));

            message = NativeMessage.newBuilder(this).build();
        }

        return message;
    }

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }
}
