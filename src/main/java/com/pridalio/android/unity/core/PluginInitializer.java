/*
 * Registers the plugin core's Unity actions and then starts optional modules. registerAll adds six
 * actions to UnityActionRegistry, and only the initialize action receives the activity. Each
 * module is then started by class name through reflection. A module missing from the build is
 * logged as a warning instead of stopping startup.
 */
package com.pridalio.android.unity.core;

import android.app.Activity;

import com.pridalio.android.unity.core.actions.GetUserIdCoreAction;
import com.pridalio.android.unity.core.actions.InitializeCoreAction;
import com.pridalio.android.unity.core.actions.IsDebugModeCoreAction;
import com.pridalio.android.unity.core.actions.SetDebugModeCoreAction;
import com.pridalio.android.unity.core.actions.SetOptionalPoliciesCoreAction;
import com.pridalio.android.unity.core.actions.SetUserIdCoreAction;

import com.pridalio.android.util.ReflectionUtils;

/**
 * Plugin initialize module
 */
class PluginInitializer {
    private static final String TAG = "c";

    /**
     * Registers all actions of Toast Unity Plugin Core to UnityActionRegistry. And loads modules.
     *
     * @param activity currently running Unity activity
     */
    static void registerAll(Activity activity) {
        // This action keeps the activity and later registers it with ForegroundChecker on the
        // first initialize request that succeeds.
        UnityActionRegistry.registerAction(new InitializeCoreAction(activity));

        UnityActionRegistry.registerAction(new GetUserIdCoreAction());
        UnityActionRegistry.registerAction(new SetUserIdCoreAction());
        UnityActionRegistry.registerAction(new IsDebugModeCoreAction());
        UnityActionRegistry.registerAction(new SetDebugModeCoreAction());
        UnityActionRegistry.registerAction(new SetOptionalPoliciesCoreAction());

        // Each module is tried on its own, so a failure loading the first still lets the second be
        // attempted.
        initializeModule("com.pridalio.android.unity.logger.ToastUnityLogger");
        initializeModule("com.pridalio.android.unity.iap.ToastUnityIap");
    }

    private static void initializeModule(String className) {
        try {
            ReflectionUtils.invokeStaticByName(className, "initialize");
        } catch (Exception e) {
            // Any exception from the reflective call ends up here. Only its class name is logged,
            // not its message or stack trace.
            UnityLog.w(
                    TAG,
                    String.format(
                            "Fail to load %s class. "
                                    + "If you want to use a module that includes this class, "
                                    + "check your dependencies. "
                                    + "(caused by %s)",
                            className,
                            e.getClass().getName()));
        }
    }
}
