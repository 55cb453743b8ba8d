/*
 * Builds a gateway request for the issueShortTermTicket API. The session token, the server API
 * version and the app id are read from the SDK's state when the request is constructed. The
 * ticket's user, purpose and lifetime come from the info.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo;

/**
 * Issues a short-term ticket for the logged-in user, sent with the user's session token.
 */
public final class IssueShortTermTicketRequest extends GatewayRequest {
    public IssueShortTermTicketRequest(ShortTermsTicketRequestInfo info) {
        super("issueShortTermTicket", Gamebase.getAccessToken(), GamebaseSystemInfo.getInstance().getServerApiVersion(),
                GamebaseSystemInfo.getInstance().getAppId());

        putParameter("userId", info.getUserId());
        putParameter("purpose", info.getPurpose());
        // The expiration is sent as the info holds it, a count of minutes.
        putParameter("expiresIn", info.getExpiration());
    }
}
