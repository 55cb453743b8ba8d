package com.pridalio.android.unity.logger.action;

import android.app.Activity;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.settings.Settings2;

import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.UnityLog;
import com.pridalio.android.unity.core.ValidatePayload;
import com.pridalio.android.unity.core.uri.ToastUnityUri;
import com.pridalio.android.unity.logger.InstanceLoggerManager;
import com.pridalio.android.unity.logger.LoggerSettingParser;

import org.json.JSONObject;

public class InstanceInitializeAction extends UnityAction {

    private static final ToastUnityUri uri = ToastUnityUri.parse("toast://logger/{projectKey}/initialize");
    private static final String TAG = "b";

    @Override
    protected NativeMessage action(ToastUnityRequest request) {
        // Check whether given payload is invalid.
        JSONObject payload = request.getPayload();
        UnityLog.d(TAG, "payload: " + payload);
        if (payload == null) {
            // Unlike the global actions, the replies here are built from the request rather than
            // from this action.
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        // Each key is checked on its own, but any missing key gives the same message naming all
        // three.
        if (!ValidatePayload.hasParameters(payload, "projectKey") ||
                !ValidatePayload.hasParameters(payload, "serviceZone") ||
                !ValidatePayload.hasParameters(payload, "setting")) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("InstanceLogger.Initialize must have %s, %s, %s parameters",
                            "projectKey", "setting", "serviceZone"))
                    .build();
        }

        // The activity is the Context handed to createLogger; without it, no logger is attempted.
        Activity activity = getUnityActivity();
        if (activity == null) {
            return NativeMessage.newBuilder(request)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.PLUGIN_INTERNAL_ERROR.getCode())
                    .setResultMessage("UnityActivity is null")
                    .build();
        }

        // projectKey is read from the payload, not from the {projectKey} path variable, so the two
        // may differ.
        String projectKey = payload.optString("projectKey");
        Settings2 setting = LoggerSettingParser.parseSetting(payload.optString("setting"));
        // An unrecognised serviceZone falls back to REAL.
        ServiceZone serviceZone = ServiceZone.toServiceZone(payload.optString("serviceZone"), ServiceZone.REAL);

        // false covers both a key already held by the manager and a null logger from creation, and
        // both reply with PLUGIN_INTERNAL_ERROR.
        boolean result = InstanceLoggerManager.getInstance().createLogger(activity, projectKey, setting, serviceZone);
        if (result) {
            return NativeMessage.newBuilder(request).build();
        }

        return NativeMessage.newBuilder(request)
                .setSuccess(false)
                .setResultCode(CommonPluginResultCode.PLUGIN_INTERNAL_ERROR.getCode())
                .setResultMessage("Fail to create instance logger")
                .build();
    }

    @Override
    protected ToastUnityUri getUri() {
        return uri;
    }
}
