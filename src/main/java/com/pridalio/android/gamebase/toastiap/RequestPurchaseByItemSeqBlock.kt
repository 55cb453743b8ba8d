/*
 * Starts one purchase of an item identified by its sequence number, through the purchasable object
 * held by the given GamebaseToastIap.
 */
package com.pridalio.android.gamebase.toastiap

import android.app.Activity

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.callback.notify

/**
 * Wraps one purchase by item sequence number; the result goes through
 * requestPurchaseResultHandler rather than straight to the callback.
 */
private class RequestPurchaseByItemSeqBlock(
    val iap: GamebaseToastIap,
    val activity: Activity,
    val itemSeq: Long,
    val callback: GamebaseDataCallback<PurchasableReceipt>
) {
    fun execute() {
        // Without a purchasable object, the callback gets purchasableNullError at once and no
        // purchase is started.
        val purchasable = iap.purchasable
        if (purchasable == null) {
            callback.notify(null, ToastIapHelper.purchasableNullError)
            return
        }
        
        purchasable.purchase(
            activity,
            iap.storeCode,
            itemSeq,
            iap.userInfo,
            requestPurchaseResultHandler(iap, itemSeq, callback)
        )
    }
}
