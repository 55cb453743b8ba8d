/*
 * Replies to an isDebugMode request with a success message carrying DebugConfig.isDebugMode()
 * under "debugMode". The payload is ignored.
 */
package com.pridalio.android.unity.core.actions;

import com.pridalio.android.DebugConfig;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

public class IsDebugModeCoreAction extends UnityAction {
    private static final String TAG = "ToastUnityCore.IsDebugModeAction";
    public static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://core/isDebugMode");

    private static final String DEBUG_MODE_KEY = "debugMode";

    @Override
    protected NativeMessage action(ToastUnityRequest request) {
        // The body holds the builder's default success fields plus the flag, for example
        // "debugMode": true.
        return NativeMessage.newBuilder(this).put(DEBUG_MODE_KEY, DebugConfig.isDebugMode()).build();
    }

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }
}
