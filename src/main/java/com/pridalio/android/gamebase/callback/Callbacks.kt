package com.pridalio.android.gamebase.callback

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException

/** The listener type modules register with the purchase module; the same marker as the auth listeners'. */
typealias BaseCallback = com.pridalio.android.gamebase.k.callback.BaseCallback

/* The callback2 helpers, as the purchase module calls them; each does nothing when the callback is null. */

internal fun <T> invokeCallback(callback: GamebaseDataCallback<T>?, data: T?, exception: GamebaseException?) =
    com.pridalio.android.gamebase.callback2.invokeDataCallback(callback, data, exception)

internal fun <T> GamebaseDataCallback<T>?.notify(data: T?, exception: GamebaseException?) =
    com.pridalio.android.gamebase.callback2.invokeDataCallback(this, data, exception)
