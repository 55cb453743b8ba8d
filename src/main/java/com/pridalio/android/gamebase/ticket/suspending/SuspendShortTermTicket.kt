package com.pridalio.android.gamebase.ticket.suspending

import com.pridalio.android.gamebase.GamebaseContext
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo
import com.pridalio.android.gamebase.ticket.ShortTermTicketIssuer

/** Issues a ticket for the logged-in user: (ticket, null) or (null, error). */
internal suspend fun suspendIssueShortTermTicket(gamebaseContext: GamebaseContext?, requestInfo: ShortTermsTicketRequestInfo) =
    ShortTermTicketIssuer.issueShortTermTicketAlt(gamebaseContext, requestInfo)

/** Issues a ticket without a session: (ticket, null) or (null, error). */
internal suspend fun suspendIssueShortTermTicketWithoutLogin(gamebaseContext: GamebaseContext?, requestInfo: ShortTermsTicketRequestInfo) =
    ShortTermTicketIssuer.issueShortTermTicketDefault(gamebaseContext, requestInfo)
