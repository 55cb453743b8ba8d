/*
 * Builds an issueShortTermTicketWithoutLogin request with the same three parameters as the
 * logged-in variant. Where that variant passes the session token, this one passes null.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo;

/**
 * Issues a short-term ticket without a session, e.g. for a banned user's contact page.
 */
public final class IssueShortTermTicketWithoutLoginRequest extends GatewayRequest {
    public IssueShortTermTicketWithoutLoginRequest(ShortTermsTicketRequestInfo info) {
        // Null is passed where the access token goes.
        super("issueShortTermTicketWithoutLogin", null, GamebaseSystemInfo.getInstance().getServerApiVersion(),
                GamebaseSystemInfo.getInstance().getAppId());

        putParameter("userId", info.getUserId());
        putParameter("purpose", info.getPurpose());
        putParameter("expiresIn", info.getExpiration());
    }
}
