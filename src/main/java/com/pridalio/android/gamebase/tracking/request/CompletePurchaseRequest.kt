package com.pridalio.android.gamebase.tracking.request

import com.pridalio.android.gamebase.analytics.data.GameUserData

/**
 * Tells the server that the purchase with this payment sequence completed.
 */
class CompletePurchaseRequest(paymentSeq: String, gameUserData: GameUserData?, info: BaseInfo) :
    TrackingRequest("completePurchase", info, gameUserData) {
    init {
        // The base init has already run here, so this entry follows the shared payload.
        addPayload("paymentSeq", paymentSeq)
    }
}
