/*
 * Resumes a suspended coroutine with the product list the server returns, filtered by the
 * requested item type. onResult rejects a reported error, a null response or an unsuccessful
 * response by resuming with a null list and the matching error. On success it parses the response
 * text and builds the list from the valid products alone, or from the valid products followed by
 * the invalid ones. Each branch resumes once and returns.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.data.DataOutcome
import com.pridalio.android.gamebase.base.websocket.RequestInfo
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.request.GetProductsRequest
import com.pridalio.android.gamebase.network.ResponseCallback
import com.pridalio.android.gamebase.network.WebSocketResponse
import com.pridalio.android.gamebase.toastiap.GamebaseToastIap.GamebaseProduct
import com.pridalio.android.gamebase.toastiap.GamebaseToastIap.GamebaseProductListResponse
import com.pridalio.android.gamebase.toastiap.GamebaseToastIap.RequestItemType

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class GamebaseProductsCallback(
    val requestType: RequestItemType,
    val continuation: Continuation<DataOutcome<List<GamebaseProduct>?, GamebaseException?>>,
    val handler: GetProductsRequest
) : ResponseCallback {
    override fun onResult(pushApi: RequestInfo, webSocketResponse: WebSocketResponse?, e: GamebaseException?) {
        Logger.v("GamebaseToastIap", "getGamebaseProducts($requestType) : $webSocketResponse")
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
        
        // Success
        val response = GamebaseProductListResponse.fromJson(webSocketResponse.toString())
        // Missing lists count as empty, so the result is never null on success. For ALL with two
        // valid products and one invalid product, the list holds three, with the valid ones first.
        val ret = when (requestType) {
            RequestItemType.ONLY_VALID -> response?.products ?: emptyList()
            RequestItemType.ALL -> (response?.products ?: emptyList()) + (response?.invalidProducts ?: emptyList())
        }
        // At this point e has passed Gamebase.isSuccess, so it is handed back unchanged beside the
        // list.
        continuation.resume(DataOutcome(ret, e))
    }
}
