package com.pridalio.android.gamebase.push.listener

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions

/**
 * Callback a push component uses to report the end of its initialization. Only initSettings is
 * non-null; check exception before relying on configuration or options.
 */
interface PushInitListener: PushListenerBase {
    /**
     * Called when the Push Component finished the initialization.
     *
     * @param initSettings The Push related [GamebaseToastPushInitSettings]. May not be `null`.
     * @param configuration The Push related [PushConfiguration]. May be `null`.
     * @param options The Push related [GamebaseNotificationOptions].  May be `null`.
     * @param exception [GamebaseException] of the initialization result. May be `null`.
     */
    fun onInitialized(initSettings: GamebaseToastPushInitSettings, configuration: PushConfiguration?, options: GamebaseNotificationOptions?, exception: GamebaseException?)
}
