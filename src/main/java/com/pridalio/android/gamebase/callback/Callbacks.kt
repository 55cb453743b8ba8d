package com.pridalio.android.gamebase.callback

import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import org.json.JSONObject

/** The listener type modules register with the purchase module; the same marker as the auth listeners'. */
typealias BaseCallback = com.pridalio.android.gamebase.k.callback.BaseCallback

/** Told the settings the purchase module was initialized with, or why it failed. */
interface JsonCallback : BaseCallback {
    fun onInitSettings(appKey: String?, settings: JSONObject?, exception: GamebaseException?)
}

/** Told every purchase's outcome: success with a receipt, or the error. */
interface PurchaseCallback : BaseCallback {
    fun onPurchaseResult(
        appKey: String?,
        storeCode: String?,
        itemSeq: Long?,
        gamebaseProductId: String?,
        payload: String?,
        receipt: PurchasableReceipt?,
        exception: GamebaseException?,
    )
}

/** Told the receipt of each successful purchase, with the store it was bought in. */
interface ReceiptCallback : BaseCallback {
    /**
     * Here the receipt is non-null, unlike in PurchaseCallback, since only successes are reported.
     */
    fun onPurchaseSuccess(storeCode: String?, receipt: PurchasableReceipt)
}

/* The callback2 helpers in call form; each does nothing when the callback is null. */

internal fun invokeCallback(callback: GamebaseCallback?, exception: GamebaseException?) =
    com.pridalio.android.gamebase.callback2.invokeCallback(callback, exception)

/**
 * Lets data callbacks be called under the same name as plain callbacks. It forwards to the same
 * helper as invokeDataCallback.
 */
internal fun <T> invokeCallback(callback: GamebaseDataCallback<T>?, data: T?, exception: GamebaseException?) =
    com.pridalio.android.gamebase.callback2.invokeDataCallback(callback, data, exception)

internal fun <T> invokeDataCallback(callback: GamebaseDataCallback<T>?, data: T?, exception: GamebaseException?) =
    com.pridalio.android.gamebase.callback2.invokeDataCallback(callback, data, exception)

/**
 * Extension form, callback.notify(data, exception). It may be called on a null receiver, which the
 * helper then ignores.
 */
internal fun <T> GamebaseDataCallback<T>?.notify(data: T?, exception: GamebaseException?) =
    com.pridalio.android.gamebase.callback2.invokeDataCallback(this, data, exception)
