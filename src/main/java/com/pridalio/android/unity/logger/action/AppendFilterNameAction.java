/*
 * Checks the request payload and builds either reply through NativeMessage's builder; the parsed
 * pattern returned by getUri is what the registry matches requests against.
 */
package com.pridalio.android.unity.logger.action;

import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.ValidatePayload;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

import org.json.JSONObject;

/**
 * toast://logger/appendFilterName: payload "message" and "filterName" (the "name" of a filter
 * event); replies "message" with the filter's name after it, e.g. "ad (LogTypeFilter)".
 */
public class AppendFilterNameAction extends UnityAction {
    /**
     * Parsed once and shared, so every getUri call returns the same pattern object.
     */
    private static final ToastUnityUri uri = ToastUnityUri.parse("toast://logger/appendFilterName");

    @Override
    protected NativeMessage action(ToastUnityRequest request) {
        JSONObject payload = request.getPayload();
        // A missing payload and a missing key take the same failure path. Only presence is
        // checked, not type, so a numeric value such as 3 passes and optString turns it into "3".
        if (payload == null || !ValidatePayload.hasParameters(payload, "message", "filterName")) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("AppendFilterName must have a message and a filterName")
                    .build();
        }
        // With message "details" and filterName "LogLevelFilter", the reply's message is "details
        // (LogLevelFilter)".
        return NativeMessage.newBuilder(this)
                .put("message", payload.optString("message") + " (" + payload.optString("filterName") + ")")
                .build();
    }

    @Override
    protected ToastUnityUri getUri() {
        return uri;
    }
}
