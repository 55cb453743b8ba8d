/*
 * Outcome of a store purchase call: a numeric code with its message, an optional cause and an
 * optional receipt.
 */
package com.pridalio.android.gamebase.base.purchase.data

import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

internal data class PurchasableResult(
    val code: Int,
    val message: String,
    val cause: Throwable?,
    val receipt: PurchasableReceipt?,
): ValueObject() {
    fun isFailure(): Boolean {
        return !isSuccess()
    }

    /**
     * Only code 0 counts as success; any other value, negative included, is a failure.
     */
    fun isSuccess(): Boolean {
        return 0 == code
    }
}
