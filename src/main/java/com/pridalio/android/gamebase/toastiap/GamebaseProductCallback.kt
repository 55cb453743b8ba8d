/*
 * Resumes a suspended coroutine with the product that the server returns for one Gamebase product
 * id. onResult checks three failure cases in turn: an error in the exception argument, a missing
 * response, and a response marked unsuccessful. For the first that applies, it resumes with a null
 * product and the matching error. Otherwise it parses the response text and resumes with its
 * product. Each path resumes the continuation once and then returns, so a later check never
 * resumes it a second time.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.data.DataOutcome
import com.pridalio.android.gamebase.base.websocket.RequestInfo
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.request.GetProductWithGamebaseProductIdRequest
import com.pridalio.android.gamebase.network.ResponseCallback
import com.pridalio.android.gamebase.network.WebSocketResponse
import com.pridalio.android.gamebase.toastiap.GamebaseToastIap.GamebaseProduct
import com.pridalio.android.gamebase.toastiap.GamebaseToastIap.GamebaseProductResponse

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class GamebaseProductCallback(
    val gamebaseProductId: String,
    val continuation: Continuation<DataOutcome<GamebaseProduct?, GamebaseException?>>,
    val handler: GetProductWithGamebaseProductIdRequest
) : ResponseCallback {
    override fun onResult(pushApi: RequestInfo, webSocketResponse: WebSocketResponse?, e: GamebaseException?) {
        Logger.v("GamebaseToastIap", "getProductWithGamebaseProductIdRequest($gamebaseProductId) : $webSocketResponse")
        // The exception is tested before the response, so a reported error wins even when a
        // response object is also present.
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
        val response = GamebaseProductResponse.fromJson(webSocketResponse.toString())
        continuation.resume(DataOutcome(response?.product, e))
    }
}
