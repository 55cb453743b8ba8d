/*
 * Turns the outcome of a terms query into a DataOutcome and hands it to a waiting coroutine
 * through its continuation. onResult checks the transport exception, then a missing response, then
 * an unsuccessful response, and resumes with an error for the first one that applies. Only a
 * successful response resumes with its text as the data. The request is kept only to supply its
 * apiId when an error is built from a failed response.
 */
package com.pridalio.android.gamebase.terms

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.data.DataOutcome
import com.pridalio.android.gamebase.base.websocket.RequestInfo
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.network.ResponseCallback
import com.pridalio.android.gamebase.network.WebSocketResponse
import com.pridalio.android.gamebase.terms.request.QueryTermsRequest
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Callback for queryTerms.
 */
internal class QueryTermsCallback(
    private val continuation: Continuation<DataOutcome<String?, GamebaseException?>>,
    private val request: QueryTermsRequest
) : ResponseCallback {
    /**
     * Each path resumes the continuation and then returns, so the same continuation is never
     * resumed a second time by a later check.
     */
    override fun onResult(requestInfo: RequestInfo, webSocketResponse: WebSocketResponse?, ex: GamebaseException?) {
        Logger.v("GamebaseTerms", "QueryTermsRequest() response : $webSocketResponse")

        if (!Gamebase.isSuccess(ex)) {
            continuation.resume(DataOutcome(null, ex))
            return
        }

        if (webSocketResponse == null) {
            continuation.resume(DataOutcome(null, nullResponseError))
            return
        }

        if (!webSocketResponse.isSuccessful) {
            continuation.resume(DataOutcome(null, webSocketResponse.toGamebaseException("com.pridalio.android.gamebase.terms.GamebaseTerms", request.apiId)))
            return
        }

        try {
            // The data is the whole response's toString() text, not a field taken out of it.
            continuation.resume(DataOutcome(webSocketResponse.toString(), null))
        } catch (e: Exception) {
            continuation.resume(DataOutcome(null, GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.terms.GamebaseTerms",
                6999,
                "The 'terms' key is not exist in response."
            )))
        }
    }
}
