package com.pridalio.android.unity.logger.action;

import android.text.TextUtils;

import com.pridalio.android.ServiceZone;

import com.pridalio.android.logger.j;
import com.pridalio.android.logger.l;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.UnityLog;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

import org.json.JSONObject;

public class InitializeAction extends UnityAction {

    private static final ToastUnityUri uri = ToastUnityUri.parse("toast://logger/initialize");

    /**
     * Copies the three values into the builder and passes builder.a() to j.a. Nothing is returned
     * from here, so the success reply does not depend on the outcome of that call.
     */
    private void initialize(String projectKey, ServiceZone serviceZone, boolean enableCrashReporter) {
        l.a_2 builder = l.d();
        builder.b(projectKey);
        builder.a(serviceZone);
        builder.a(enableCrashReporter);

        j.a(builder.a());
    }

    @Override
    protected NativeMessage action(ToastUnityRequest request) {
        // Check whether given payload is invalid.
        JSONObject payload = request.getPayload();
        UnityLog.d("ToastUnityLogger.InitializeAction", "payload: " + payload);
        if (payload == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        // Get parameters.
        String projectKey = payload.optString("projectKey");
        String serviceZoneString = payload.optString("serviceZone");
        // optBoolean gives false when enableCrashReporter is missing, so the crash reporter is off
        // by default. optString gives an empty string for a missing key, which the check below
        // catches for projectKey.
        boolean enableCrashReporter = payload.optBoolean("enableCrashReporter");

        if (TextUtils.isEmpty(projectKey)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Project key does not exist.")
                    .build();
        }

        // An unrecognised or missing serviceZone falls back to REAL rather than failing.
        ServiceZone serviceZone = ServiceZone.toServiceZone(serviceZoneString, ServiceZone.REAL);
        initialize(projectKey, serviceZone, enableCrashReporter);
        return NativeMessage.newBuilder(this).build();
    }

    @Override
    protected ToastUnityUri getUri() {
        return uri;
    }
}
