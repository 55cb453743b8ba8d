/*
 * Issues a short-term ticket over the Gamebase socket and returns a pair of ticket text and error.
 * The public functions differ only in the request they send: one sends a request the caller
 * supplies, one builds an IssueShortTermTicketWithoutLoginRequest and one builds an
 * IssueShortTermTicketRequest, all from the same request info.
 */
package com.pridalio.android.gamebase.ticket

import com.pridalio.android.gamebase.GamebaseContext
import com.pridalio.android.gamebase.auth.request.IssueShortTermTicketRequest
import com.pridalio.android.gamebase.auth.request.IssueShortTermTicketWithoutLoginRequest
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.network.ApiRequest
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * ShortTermTicket 요청 클래스.
 */
internal object ShortTermTicketIssuer {

    suspend fun issueShortTermTicket(
        gamebaseContext: GamebaseContext?,
        shortTermsTicketRequestInfo: ShortTermsTicketRequestInfo,
        request: ApiRequest
    ) = requestShortTermTicketOverSocket(gamebaseContext, shortTermsTicketRequestInfo, request)

    suspend fun issueShortTermTicketDefault(
        gamebaseContext: GamebaseContext?,
        shortTermsTicketRequestInfo: ShortTermsTicketRequestInfo
    ) = requestShortTermTicketOverSocket(gamebaseContext, shortTermsTicketRequestInfo, IssueShortTermTicketWithoutLoginRequest(shortTermsTicketRequestInfo))

    suspend fun issueShortTermTicketAlt(
        gamebaseContext: GamebaseContext?,
        shortTermsTicketRequestInfo: ShortTermsTicketRequestInfo
    ) = requestShortTermTicketOverSocket(gamebaseContext, shortTermsTicketRequestInfo, IssueShortTermTicketRequest(shortTermsTicketRequestInfo))

    /**
     * Suspends until ShortTermTicketCallback resumes the continuation from the socket's response.
     * The callback must resume it only once, because a second resume throws.
     */
    private suspend fun requestShortTermTicketOverSocket(
        gamebaseContext: GamebaseContext?,
        shortTermsTicketRequestInfo: ShortTermsTicketRequestInfo,
        request: ApiRequest
    ): Pair<String?, GamebaseException?> =
        suspendCoroutine { continuation ->
            if (gamebaseContext == null) {
                // Without a context there is no socket to send on, so the caller is resumed at
                // once with a new 8999 error.
                continuation.resume(
                    Pair(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.ticket.ShortTermTicket", 8999, "'webSocket' is null"))
                )
            } else {
                // The request and its info are passed to the callback, which uses them for logging
                // and for tagging errors.
                gamebaseContext.request(request, ShortTermTicketCallback(request, shortTermsTicketRequestInfo, continuation))
            }
        }
}
