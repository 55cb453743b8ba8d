package com.pridalio.android.gamebase.callback

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException

/** The listener type modules register with the purchase module; the same marker as the auth listeners'. */
typealias BaseCallback = com.pridalio.android.gamebase.k.callback.BaseCallback

/* The callback2 helpers in call form; each does nothing when the callback is null. */

internal fun invokeCallback(callback: GamebaseCallback?, exception: GamebaseException?) =
    com.pridalio.android.gamebase.callback2.invokeCallback(callback, exception)

internal fun <T> invokeCallback(callback: GamebaseDataCallback<T>?, data: T?, exception: GamebaseException?) =
    com.pridalio.android.gamebase.callback2.invokeDataCallback(callback, data, exception)

internal fun <T> invokeDataCallback(callback: GamebaseDataCallback<T>?, data: T?, exception: GamebaseException?) =
    com.pridalio.android.gamebase.callback2.invokeDataCallback(callback, data, exception)

internal fun <T> GamebaseDataCallback<T>?.notify(data: T?, exception: GamebaseException?) =
    com.pridalio.android.gamebase.callback2.invokeDataCallback(this, data, exception)
