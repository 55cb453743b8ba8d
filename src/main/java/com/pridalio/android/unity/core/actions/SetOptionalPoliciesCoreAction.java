/*
 * Handles setOptionalPolicies by checking, in order, that the payload exists, that it passes
 * ValidatePayload.hasParameters for "properties", that the value is a JSON array, and that each
 * element can be read as a string. The first check that fails returns INVALID_PARAMETER with its
 * own message. Only after every check passes is the collected list handed to
 * DebugConfig.setOptionalPolicies, so a rejected request never applies a partial list.
 */
package com.pridalio.android.unity.core.actions;

import com.pridalio.android.DebugConfig;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.ValidatePayload;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetOptionalPoliciesCoreAction extends UnityAction {

    private static final String TAG = "ToastUnityCore.SetOptionalPoliciesAction";
    public static final ToastUnityUri ACTION_URI =
            ToastUnityUri.parse("toast://core/setOptionalPolicies");

    private static final String PROPERTIES_KEY = "properties";

    @Override
    protected NativeMessage action(ToastUnityRequest request) {
        final JSONObject payload = request.getPayload();

        if (payload == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage("Payload does not exist in received message")
                    .build();
        }

        // This check and the array check below report different messages, so a caller can tell a
        // missing key from a wrong type.
        if (!ValidatePayload.hasParameters(payload, PROPERTIES_KEY)) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(
                            String.format("setOptionalPolicies must have %s parameters",
                                    PROPERTIES_KEY))
                    .build();
        }

        // optJSONArray returns null when the value is not a JSONArray, so a payload of
        // {"properties":"a"} is rejected here.
        final JSONArray propertiesArray = payload.optJSONArray(PROPERTIES_KEY);
        if (propertiesArray == null) {
            return NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                    .setResultMessage(PROPERTIES_KEY + " must be array")
                    .build();
        }

        // An empty array passes: the loop runs zero times, an empty list is set, and the call
        // reports success.
        final int length = propertiesArray.length();
        final List<String> properties = new ArrayList<String>();

        for (int i = 0; i < length; ++i) {
            try {
                // One unreadable element aborts the whole request, and the JSON exception's
                // message is appended to the result message.
                properties.add(propertiesArray.getString(i));
            } catch (JSONException e) {
                return NativeMessage.newBuilder(this)
                        .setSuccess(false)
                        .setResultCode(CommonPluginResultCode.INVALID_PARAMETER.getCode())
                        .setResultMessage("Value at " + PROPERTIES_KEY + " cannot get string : " + e
                                .getMessage())
                        .build();
            }
        }

        DebugConfig.setOptionalPolicies(properties);

        return NativeMessage.newBuilder(this).build();
    }

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }
}
