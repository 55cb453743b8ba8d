/*
 * Answers a getUserId request from Unity with a success message whose body carries DebugConfig's
 * current user id under "userId".
 */
package com.pridalio.android.unity.core.actions;

import com.pridalio.android.DebugConfig;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

/**
 * Action for getting ToastSDK userId of the current application
 */
public class GetUserIdCoreAction extends UnityAction {
    private static final String TAG = "ToastUnityCore.GetUserIdAction";
    /**
     * Also becomes the response uri, because NativeMessage.newBuilder(this) takes the uri from
     * getUri.
     */
    public static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://core/getUserId");

    @Override
    protected NativeMessage action(ToastUnityRequest request) {
        return NativeMessage.newBuilder(this).put("userId", DebugConfig.getUserId()).build();
    }

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }
}
