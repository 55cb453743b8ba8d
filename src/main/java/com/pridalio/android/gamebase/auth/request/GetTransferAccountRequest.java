/*
 * Builds the getTransferAccount gateway request for one user, whose id is checked as non-empty and
 * sent as the userId parameter.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.Validate;

public final class GetTransferAccountRequest extends GatewayRequest {
    public GetTransferAccountRequest(String userId, String accessToken, String gatewayApiVersion, String appId) {
        super("getTransferAccount", accessToken, gatewayApiVersion, appId);

        Validate.requireNonEmpty(userId, "userId");

        putParameter("userId", userId);
    }
}
