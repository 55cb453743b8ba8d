package com.pridalio.android.gamebase.base.purchase

import com.pridalio.android.gamebase.base.ValueObject

/**
 * The receipts a retry completed and those it could not.
 */
class PurchasableRetryTransactionResult : ValueObject() {
    /**
     * Both lists stay null, not empty, until they are set.
     */
    var successList: List<PurchasableReceipt>? = null
    var failList: List<PurchasableReceipt>? = null
}
