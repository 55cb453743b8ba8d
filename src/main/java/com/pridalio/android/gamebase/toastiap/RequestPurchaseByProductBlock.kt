/*
 * Starts a purchase of one Gamebase product through the purchasable object. On completion, it
 * first notifies the iap's purchase listeners and then the caller's callback, both with the same
 * receipt and error.
 */
package com.pridalio.android.gamebase.toastiap

import android.app.Activity

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.callback.notify
import com.pridalio.android.gamebase.toastiap.GamebaseToastIap.GamebaseProduct

private class RequestPurchaseByProductBlock(
    val iap: GamebaseToastIap,
    val activity: Activity,
    val product: GamebaseProduct,
    val payload: String?,
    val gamebaseProductId: String,
    val callback: GamebaseDataCallback<PurchasableReceipt>
) {
    fun execute() {
        val purchasable = iap.purchasable ?: return
        // Both ids must be set on the product; a null one throws before any purchase starts.
        val marketItemId = product.marketItemId!!
        val currentGamebaseProductId = product.gamebaseProductId!!
        // The purchase is sent with the product's own ids, while the listeners below receive the
        // gamebaseProductId passed to this block, with null as the third argument.
        purchasable.purchase(
            activity,
            iap.storeCode,
            marketItemId,
            currentGamebaseProductId,
            iap.userInfo,
            payload
        ) { purchasableReceipt, gamebaseException ->
            iap.notifyPurchaseListenersFor(
                iap.configuration.appKey,
                iap.storeCode,
                null,
                gamebaseProductId,
                payload,
                purchasableReceipt,
                gamebaseException
            )
            // Because this call comes after the listener call, the listeners are always notified
            // before the caller sees the result.
            callback.notify(purchasableReceipt, gamebaseException)
        }
    }
}
