/*
 * Null-safe helpers that hand a result to a Gamebase or auth callback and do nothing when the
 * callback is null. The extension forms delegate to the top-level functions so that both call
 * styles behave the same.
 */
package com.pridalio.android.gamebase.callback2

import android.content.Intent
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.auth.AuthProvider
import com.pridalio.android.gamebase.base.auth.AuthProviderCredentials
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile

internal fun <T> invokeDataCallback(callback: GamebaseDataCallback<T>?, data: T?, exception: GamebaseException?) {
    callback?.onCallback(data, exception)
}

internal fun invokeCallback(callback: GamebaseCallback?, exception: GamebaseException?) {
    callback?.onCallback(exception)
}

/* The same two, called on the callback. */

@JvmName("invokeDataCallbackOn")
internal fun <T> GamebaseDataCallback<T>?.invokeDataCallback(data: T?, exception: GamebaseException?) =
    invokeDataCallback(this, data, exception)

/**
 * On the JVM, both extensions compile to static methods with the same parameters as the top-level
 * functions, so the distinct JvmName values keep their signatures from clashing.
 */
@JvmName("invokeCallbackOn")
internal fun GamebaseCallback?.invokeCallback(exception: GamebaseException?) = invokeCallback(this, exception)

/**
 * Each of the three auth helpers maps to exactly one AuthCallback method, whether success, an
 * intent to launch, or an error.
 */
internal fun invokeAuthProfile(callback: AuthProvider.AuthCallback?, token: AuthProviderCredentials?, profile: AuthProviderProfile?) {
    callback?.onSuccess(token, profile)
}

internal fun invokeAuthIntent(callback: AuthProvider.AuthCallback?, intent: Intent?) {
    callback?.onIntentRequired(intent)
}

internal fun invokeAuthError(callback: AuthProvider.AuthCallback?, exception: GamebaseException?) {
    callback?.onError(exception)
}
