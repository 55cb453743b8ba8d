/*
 * Declares the callback for a purchase's outcome, which carries the user's level. Every argument
 * is nullable, so an implementation must cope with a missing receipt, item, level or exception.
 */
package com.pridalio.android.gamebase.tracking.listener

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * Told each purchase's outcome, with the user's level.
 */
interface PurchaseListener : UserLevelListener {
    fun onPurchase(
        appKey: String?,
        storeCode: String?,
        itemSeq: Long?,
        gamebaseProductId: String?,
        purchasePayload: String?,
        purchasableReceipt: PurchasableReceipt?,
        userLevel: Int?,
        exception: GamebaseException?,
    )
}
