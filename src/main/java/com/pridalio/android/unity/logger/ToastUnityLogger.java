/*
 * Registers the logger's request actions with UnityActionRegistry, one new instance of each per
 * call. The class holds no state and its constructor is private, so initialize is its only use.
 */
package com.pridalio.android.unity.logger;

import com.pridalio.android.unity.core.UnityActionRegistry;
import com.pridalio.android.unity.logger.action.AppendFilterNameAction;
import com.pridalio.android.unity.logger.action.AppendLogLevelTagAction;
import com.pridalio.android.unity.logger.action.ExceptionLogAction;
import com.pridalio.android.unity.logger.action.InitializeAction;
import com.pridalio.android.unity.logger.action.InstanceInitializeAction;
import com.pridalio.android.unity.logger.action.InstanceLogAction;
import com.pridalio.android.unity.logger.action.LogAction;
import com.pridalio.android.unity.logger.action.SetLoggerListenerAction;

public class ToastUnityLogger {

    private ToastUnityLogger() {
        // nothing
    }

    /**
     * Each call registers fresh instances of all eight actions again; what a repeated registration
     * does is decided by UnityActionRegistry.
     */
    public static void initialize() {
        UnityActionRegistry.registerAction(new InitializeAction());
        UnityActionRegistry.registerAction(new LogAction());
        UnityActionRegistry.registerAction(new ExceptionLogAction());
        UnityActionRegistry.registerAction(new AppendLogLevelTagAction());
        UnityActionRegistry.registerAction(new SetLoggerListenerAction());
        UnityActionRegistry.registerAction(new InstanceInitializeAction());
        UnityActionRegistry.registerAction(new InstanceLogAction());
        UnityActionRegistry.registerAction(new AppendFilterNameAction());
    }
}
