/*
 * Builds the withdraw gateway request for a user whose id is checked as non-empty and sent as the
 * userId parameter.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.Validate;

public final class WithdrawRequest extends GatewayRequest {
    public WithdrawRequest(String userId, String accessToken, String gatewayApiVersion, String appId) {
        super("withdraw", accessToken, gatewayApiVersion, appId);

        Validate.requireNonEmpty(userId, "userId");

        putParameter("userId", userId);
    }
}
