package com.pridalio.android.unity.logger.action;

import android.text.TextUtils;

import com.pridalio.android.crash.CrashLog;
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

public class ExceptionLogAction extends UnityAction {

    private static final ToastUnityUri uri = ToastUnityUri.parse("toast://logger/exception");
    private static final String TAG = "a";

    /**
     * Fixes the crash style to "unity-cs" and the symbol method to "none" for every entry. The
     * transaction id is stored through setExtra.
     */
    private static void sendException(String logType, LogLevel level, String errorString,
            String dumpData, String transactionId, Map<String, Object> userFields) {
        CrashLog.CrashLogBuilder exceptionBuilder = new CrashLog.CrashLogBuilder();
        exceptionBuilder.setLogType(logType);
        exceptionBuilder.setLevel(level);
        exceptionBuilder.setMessage(errorString);
        exceptionBuilder.setCrashStyle("unity-cs");
        exceptionBuilder.setSymbolMethod("none");
        exceptionBuilder.setDumpData(dumpData);
        exceptionBuilder.setUserFields(userFields);
        exceptionBuilder.setExtra(transactionId);

        j.a(exceptionBuilder.build());
    }

    @Override
    protected final NativeMessage action(ToastUnityRequest request) {
        // Check whether given payload is invalid.
        JSONObject payload = request.getPayload();
        UnityLog.d(TAG, "payload: " + payload);
        if (payload == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        // The dump key is spelled dmpData. On failure, the whole payload is echoed in the result
        // message, indented by four spaces, to show what actually arrived.
        if (!ValidatePayload.hasParameters(payload, "logLevel", "logType", "message", "dmpData")) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(String.format("Exception doesn't receive all parameters.\n%s", toJsonString(payload, 4)))
                    .build();
        }

        String dumpData = payload.optString("dmpData");
        // An empty dump string gets its own rejection message, separate from the presence check
        // above.
        if (TextUtils.isEmpty(dumpData)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("DumpData cannot be null or empty.")
                    .build();
        }

        // userFields stays null when the key is absent or when conversion throws; the error is
        // only logged, and the exception is still sent.
        Map<String, Object> userFields = null;
        JSONObject userFieldsJson = payload.optJSONObject("userFields");
        if (userFieldsJson != null) {
            try {
                userFields = new JsonHelper(userFieldsJson).toMap();
            } catch (JSONException e) {
                UnityLog.e(TAG, e.getMessage(), e);
            }
        }

        // An unreadable logLevel falls back to DEFAULT instead of failing the request.
        sendException(payload.optString("logType"),
                LogLevel.fromString(payload.optString("logLevel"), LogLevel.DEFAULT),
                payload.optString("message"),
                dumpData,
                getTransactionId(),
                userFields);

        return NativeMessage.newBuilder(this).build();
    }

    @Override
    protected ToastUnityUri getUri() {
        return uri;
    }

    /**
     * Falls back to the compact form if indenting throws, so building the error text does not fail
     * at this step.
     */
    private String toJsonString(JSONObject payload, int indentSpaces) {
        try {
            return payload.toString(indentSpaces);
        } catch (JSONException e) {
        }

        return payload.toString();
    }
}
