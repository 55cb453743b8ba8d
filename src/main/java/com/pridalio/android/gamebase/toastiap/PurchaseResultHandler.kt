/*
 * Builds a completion lambda for one purchase of itemSeq that first reports the receipt or error
 * to GamebaseToastIap's purchase listeners, then hands the same pair to the optional user
 * callback.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.callback2.invokeDataCallback

/**
 * Internal handler for a purchase result.
 *
 * Processing order:
 * 1. Notify purchase listeners
 * 2. Execute user callback (result, error)
 */
internal fun requestPurchaseResultHandler(
    iap: GamebaseToastIap,
    itemSeq: Long,
    callback: GamebaseDataCallback<PurchasableReceipt>?
): (PurchasableReceipt?, GamebaseException?) -> Unit {
    // appKey and storeCode are read from iap each time the lambda runs, not when it is built.
    return { result, error ->
        iap.notifyPurchaseListenersFor(
            appKey = iap.configuration.appKey,
            storeCode = iap.storeCode,
            itemSeq = itemSeq,
            purchaseTransactionId = null,
            transactionId = null,
            result = result,
            error = error,
        )
        // Runs after the listeners.
        callback.invokeDataCallback(result, error)
    }
}
