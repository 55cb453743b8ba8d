package com.pridalio.android.gamebase.callback

import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.k.callback.BaseCallback

/**
 * Hears each receipt of a successful purchase, with the store it came from.
 */
interface ReceiptCallback : BaseCallback {
    fun onReceipt(storeCode: String, purchasableReceipt: PurchasableReceipt)
}
