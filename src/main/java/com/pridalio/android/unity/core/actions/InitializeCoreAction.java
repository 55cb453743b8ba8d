/*
 * Handles the initialize request. It reads Unity's current activity by reflection and replies
 * PLUGIN_INTERNAL_ERROR when that is null. Otherwise it initializes DebugConfig from that
 * activity's application context, registers the activity given at construction with
 * ForegroundChecker, and replies success.
 */
package com.pridalio.android.unity.core.actions;

import android.app.Activity;

import com.pridalio.android.lifecycle.ForegroundChecker;
import com.pridalio.android.DebugConfig;
import com.pridalio.android.unity.core.CommonPluginResultCode;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.ToastUnityRequest;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.uri.ToastUnityUri;

/**
 * Action for initializing Unity plugin core
 */
public class InitializeCoreAction extends UnityAction {
    private static final String TAG = "ToastUnityCore.InitializeAction";
    public static final ToastUnityUri ACTION_URI = ToastUnityUri.parse("toast://core/initialize");

    /**
     * Supplied by PluginInitializer.registerAll and used only for the ForegroundChecker
     * registration.
     */
    private final Activity mActivity;

    public InitializeCoreAction(final Activity activity) {
        mActivity = activity;
    }

    @Override
    protected NativeMessage action(ToastUnityRequest request) {
        final Activity unityActivity = getUnityActivity();
        NativeMessage message;

        if (unityActivity == null) {
            message = NativeMessage.newBuilder(this)
                    .setSuccess(false)
                    .setResultCode(CommonPluginResultCode.PLUGIN_INTERNAL_ERROR.getCode())
                    .setResultMessage("UnityActivity is null")
                    .build();
        } else {
            // Setup runs only while DebugConfig is not yet initialized, so later initialize
            // requests skip it and just return success.
            if (!DebugConfig.isInitialized()) {
                DebugConfig.initialize(unityActivity.getApplicationContext());
                // This is the constructor's activity, which need not be the one just read through
                // reflection.
                ForegroundChecker.register(mActivity);
            }

            message = NativeMessage.newBuilder(this).build();
        }

        return message;
    }

    @Override
    protected ToastUnityUri getUri() {
        return ACTION_URI;
    }
}
