/*
 * Handles the reply to a purchase-complete request: it logs through the tracker's
 * sendPurchaseCompleteCallback, then notifies PaymentListeners with the payment sequence, any
 * error and the user level current when the reply arrives, or null when there is no game user
 * data.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.network.WebSocketResponse

internal class PurchaseCompleteCallback(
        private val analytics: UserLevelTracker,
        private val paymentSeq: String
) : UserLevelTracker.BaseLevelCallback() {

    override fun onRequestComplete(response: WebSocketResponse?, e: GamebaseException?) {
        analytics.sendPurchaseCompleteCallback.onRequestComplete(response, e)
        val gameUserData: GameUserData? = UserLevelTracker.readGameUserData(analytics)
        UserLevelTracker.dispatchPaymentNotification(analytics, gameUserData?.userLevel, paymentSeq, e)
    }
}
