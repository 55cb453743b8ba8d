package com.pridalio.android.gamebase.callback

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.k.callback.BaseCallback

/**
 * Hears each purchase's outcome, failed ones included.
 */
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
