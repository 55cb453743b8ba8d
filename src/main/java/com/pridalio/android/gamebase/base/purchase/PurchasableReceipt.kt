package com.pridalio.android.gamebase.base.purchase

import com.pridalio.android.gamebase.base.ValueObject

/**
 * The store's receipt of one purchase; paymentSeq is what completes it on the server.
 */
class PurchasableReceipt(
    var gamebaseProductId: String?,
    var userId: String?,
    val marketItemId: String,
    val paymentSeq: String,
    val purchaseType: String?,
    val purchaseTime: Long,
) : ValueObject() {
    /**
     * Prints as JSON, so a log shows every field.
     */
    override fun toString(): String = toJsonString()
}
