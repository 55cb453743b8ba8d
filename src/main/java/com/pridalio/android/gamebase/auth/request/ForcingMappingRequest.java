package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket;
import com.pridalio.android.gamebase.base.Validate;

/**
 * Maps the IdP account named by a forcing mapping ticket to the current user, moving it from the
 * user it is mapped to now.
 */
public final class ForcingMappingRequest extends GatewayRequest {
    public ForcingMappingRequest(String userId, String accessToken, ForcingMappingTicket ticket, String gatewayApiVersion, String appId) {
        super("addMappingForcibly", accessToken, gatewayApiVersion, appId);

        Validate.requireNonEmpty(userId, "userId");

        putParameter("userId", userId);
        // A null ticket throws here. The ticket's IdP code and token become idPInfo, and
        // mappedUserId names the user the account is taken from.
        putParameter("forcingMappingKey", ticket.forcingMappingKey);
        putPayload("idPInfo", buildProviderInfo(ticket.idPCode, ticket.accessToken));
        putPayload("mappedUserId", ticket.mappedUserId);
        putPayload("member", buildMemberInfo());
    }
}
