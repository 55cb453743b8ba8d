/*
 * Resumes a suspended coroutine with the products the server links to one market item id. onResult
 * follows the same order of checks as the other product callbacks: a reported error, then a null
 * response, then an unsuccessful status. Each of these resumes with a null list and an error. Only
 * a successful response is parsed, from its string form.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.data.DataOutcome
import com.pridalio.android.gamebase.base.websocket.RequestInfo
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.request.GetProductsWithMarketItemIdRequest
import com.pridalio.android.gamebase.network.ResponseCallback
import com.pridalio.android.gamebase.network.WebSocketResponse
import com.pridalio.android.gamebase.toastiap.GamebaseToastIap.GamebaseProduct
import com.pridalio.android.gamebase.toastiap.GamebaseToastIap.GamebaseProductWithMarketResponse

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class GamebaseProductsWithMarketItemIdCallback(
    val marketItemId: String,
    val continuation: Continuation<DataOutcome<List<GamebaseProduct>?, GamebaseException?>>,
    val handler: GetProductsWithMarketItemIdRequest
) : ResponseCallback {
    override fun onResult(pushApi: RequestInfo, webSocketResponse: WebSocketResponse?, e: GamebaseException?) {
        Logger.v("GamebaseToastIap", "getProductsWithMarketItemIdRequest($marketItemId) : $webSocketResponse")
        if (!Gamebase.isSuccess(e)) {
            continuation.resume(DataOutcome(null, e))
            return
        }
        if (webSocketResponse == null) {
            continuation.resume(DataOutcome(null, ToastIapHelper.webSocketResponseNullError))
            return
        }
        if (webSocketResponse.isSuccessful.not()) {
            continuation.resume(DataOutcome(null, webSocketResponse.toGamebaseException("com.pridalio.android.gamebase.toastiap.GamebaseToastIap", handler.apiName())))
            return
        }
        val response = GamebaseProductWithMarketResponse.fromJson(webSocketResponse.toString())
        // A null parsed response or a null products field gives an empty list rather than null. In
        // this callback, a null list therefore only comes from one of the earlier failure
        // branches.
        continuation.resume(DataOutcome(response?.products ?: emptyList(), e))
    }
}
