/*
 * Builds the logout gateway request, sending both the user id and the access token as parameters
 * in addition to passing the token to the base constructor.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.Validate;

public final class LogoutRequest extends GatewayRequest {
    public LogoutRequest(String userId, String accessToken, String gatewayApiVersion, String appId) {
        super("logout", accessToken, gatewayApiVersion, appId);

        Validate.requireNonEmpty(userId, "userId");
        Validate.requireNonEmpty(accessToken, "accessToken");

        putParameter("userId", userId);
        putParameter("accessToken", accessToken);
    }
}
