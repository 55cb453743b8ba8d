/*
 * Reports the outcome of a terms update to a waiting coroutine by resuming its continuation with
 * null on success or with a GamebaseException otherwise. onResult checks the transport exception
 * first, then a missing response, then the response's own success flag, and stops at the first
 * failure. The request only supplies its apiId for the error built from a failed response.
 */
package com.pridalio.android.gamebase.terms

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.websocket.RequestInfo
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.network.ResponseCallback
import com.pridalio.android.gamebase.network.WebSocketResponse
import com.pridalio.android.gamebase.terms.request.UpdateTermsRequest
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Callback for updateTerms.
 */
internal class UpdateTermsCallback(
    private val continuation: Continuation<GamebaseException?>,
    private val request: UpdateTermsRequest
) : ResponseCallback {
    override fun onResult(requestInfo: RequestInfo, webSocketResponse: WebSocketResponse?, ex: GamebaseException?) {
        Logger.v("GamebaseTerms", "UpdateTermsRequest() response : $webSocketResponse")

        if (!Gamebase.isSuccess(ex)) {
            continuation.resume(ex)
            return
        }

        if (webSocketResponse == null) {
            continuation.resume(nullResponseError)
            return
        }

        if (!webSocketResponse.isSuccessful) {
            continuation.resume(webSocketResponse.toGamebaseException("com.pridalio.android.gamebase.terms.GamebaseTerms", request.apiId))
            return
        }

        // Null here means success, because the continuation carries only an error.
        continuation.resume(null)
    }
}
