/*
 * Logs warnings when a purchase-complete request fails; it serves as the tracker's default
 * callback for that request and as the first step of PurchaseCompleteCallback.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.network.WebSocketResponse

/**
 * 요청에 실패해도 별도의 알림은 주지 않기 때문에
 * 이 콜백에서는 단순히 로깅만 해줍니다.
 */
internal class SendPurchaseCompleteCallback : UserLevelTracker.BaseLevelCallback() {
    override fun onRequestComplete(response: WebSocketResponse?, e: GamebaseException?) {
        logSendPurchaseCompleteFailure(response, e)
    }

    /**
     * The two checks are independent: an exception and an unsuccessful response each log a pair of
     * warnings, while a null response with no exception logs nothing.
     */
    fun logSendPurchaseCompleteFailure(response: WebSocketResponse?, e: GamebaseException?) {
        if (e != null) {
            Logger.w("GamebaseAnalytics", "RequestCompleteSendPurchaseComplete is failed.")
            Logger.w("GamebaseAnalytics", e.toString())
        }

        if (response != null && !response.isSuccessful()) {
            Logger.w("GamebaseAnalytics", "RequestCompleteSendPurchaseComplete is failed.")
            Logger.w("GamebaseAnalytics", response.getResultMessage())
        }
    }
}
