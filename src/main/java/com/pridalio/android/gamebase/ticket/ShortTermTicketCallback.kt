/*
 * Turns a socket response for a short-term ticket request into a single resume of a coroutine
 * continuation with a pair of ticket and error. Each branch of onResult resumes the continuation
 * exactly once, so the suspended caller in ShortTermTicketIssuer continues once onResult runs. A
 * malformed success is logged, reported through StabilityLogHelper and turned into an error with
 * code 8999.
 */
package com.pridalio.android.gamebase.ticket

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.StabilityLogHelper
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermTicketInfo
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.websocket.RequestInfo
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.network.ApiRequest
import com.pridalio.android.gamebase.network.ResponseCallback
import com.pridalio.android.gamebase.network.WebSocketResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ShortTermTicketCallback(
    private val request: ApiRequest,
    private val requestInfo: ShortTermsTicketRequestInfo,
    private val continuation: Continuation<Pair<String?, GamebaseException?>>
) : ResponseCallback {

    override fun onResult(requestInfo: RequestInfo, response: WebSocketResponse?, gamebaseException: GamebaseException?) {
        // this.requestInfo is the ticket request info from the constructor; the bare name would
        // refer to the callback's RequestInfo parameter instead.
        Logger.v(TAG, "${request.apiId}(${this.requestInfo.userId}) : $response")

        // Four outcomes follow. A transport error is passed through as it is. A missing response
        // or a ticket that cannot be read becomes a new 8999 error. An unsuccessful response is
        // converted by toGamebaseException. Only a parsed, non-null ticket resumes with the
        // ticket.
        if (Gamebase.isSuccess(gamebaseException)) {
            if (response == null) {
                Logger.w(TAG, "GamebaseException is null but response is null, too!")
                    .also {
                        val error = GamebaseError.newErrorWithAppendMessage(
                            "com.pridalio.android.gamebase.auth.ticket.ShortTermTicket", 8999, "GamebaseException is null but response is null, too!"
                        )
                        StabilityLogHelper.logInternalReport("suspendIssueShortTermTicketInternal",
                            "GamebaseException is null but response is null, too!", error)
                        continuation.resume(Pair(null, error))
                    }
            } else {
                if (response.isSuccessful) {
                    val responseShortTermTicket = ShortTermTicketInfo.fromJson(response.toString())

                    // A response that parses but has no ticket is treated the same as one that
                    // fails to parse.
                    if (responseShortTermTicket?.ticket == null) {
                        "Failed to convert response to ShortTermTicketInfo VO.\nresponse : $response".let { message ->
                            Logger.w(TAG, message)
                                .also {
                                    val error = GamebaseError.newErrorWithAppendMessage(
                                        "com.pridalio.android.gamebase.auth.ticket.ShortTermTicket", 8999, message
                                    )
                                    StabilityLogHelper.logInternalReport("suspendIssueShortTermTicketInternal", message, error)
                                    continuation.resume(Pair(null, error))
                                }
                        }
                    } else {
                        continuation.resume(Pair(responseShortTermTicket.ticket, null))
                    }
                } else {
                    // The server's failure is kept as the error, tagged with this request's apiId.
                    continuation.resume(Pair(null, response.toGamebaseException("com.pridalio.android.gamebase.auth.ticket.ShortTermTicket", request.apiId)))
                }
            }
        } else {
            Logger.w(TAG, "webSocket.request() failed : $gamebaseException")
            continuation.resume(Pair(null, gamebaseException))
        }
    }

    companion object {
        private const val TAG = "ShortTermTicket"
    }
}
