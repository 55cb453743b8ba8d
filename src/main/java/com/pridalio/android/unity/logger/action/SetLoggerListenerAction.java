package com.pridalio.android.unity.logger.action;

import com.pridalio.android.logger.j;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

import org.json.JSONException;
import org.json.JSONObject;

public class SetLoggerListenerAction extends UnityAction {

    @Override
    protected NativeMessage action(ToastUnityRequest request) {
        JSONObject payload = request.getPayload();
        if (payload == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        UnityLoggerListener.MethodNames config;
        // A JSONException from MethodNames is mapped to one fixed message; the exception text is
        // not passed on.
        try {
            config = new UnityLoggerListener.MethodNames(payload);
        } catch (JSONException e) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Logger.SetLoggerListener must have method names of listener")
                    .build();
        }

        j.a(new UnityLoggerListener(this, config));

        return NativeMessage.newBuilder(this).build();
    }

    @Override
    protected ToastUnityUri getUri() {
        // A new pattern is parsed on each call, rather than held in a static field as in the other
        // actions.
        return ToastUnityUri.parse("toast://logger/setLoggerListener");
    }
}
