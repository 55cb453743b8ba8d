/*
 * Contract a push backend implements: set it up with init settings, fetch push configuration,
 * register or unregister a device token, and read notification options or token info. Most results
 * come back through callbacks that carry a value, an error, or both as null.
 */
package com.pridalio.android.gamebase.base.push

import android.app.Activity
import android.content.Context

import androidx.annotation.Keep

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo

@Keep
interface GamebaseToastPushable {

    fun initialize(activity: Activity, settings: GamebaseToastPushInitSettings)

    /**
     * Properties returned here can be passed to registerToken.
     */
    fun queryPush(activity: Activity, callback: (properties: PushConfiguration?, error: GamebaseException?) -> Unit)

    /**
     * Takes a non-null configuration, so a null from queryPush must be handled before calling
     * this.
     */
    fun registerToken(
        activity: Activity,
        properties: PushConfiguration,
        notificationOptions: GamebaseNotificationOptions?,
        callback: (error: GamebaseException?) -> Unit
    )

    fun unregisterToken(
        activity: Activity,
        callback: (unregisteredToken: String?, error: GamebaseException?) -> Unit
    )

    /**
     * Answers at once rather than through a callback, needs only a Context and may return null.
     */
    fun getNotificationOptions(context: Context): GamebaseNotificationOptions?

    fun queryTokenInfo(activity: Activity, callback: (properties: GamebasePushTokenInfo?, error: GamebaseException?) -> Unit)
}
