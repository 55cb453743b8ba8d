/*
 * Builds the temporaryWithdrawal gateway request, with the user id as its only parameter next to
 * the access token.
 */
package com.pridalio.android.gamebase.auth.request;

public final class TemporaryWithdrawalRequest extends GatewayRequest {
    public TemporaryWithdrawalRequest(String userId, String accessToken, String gatewayApiVersion, String appId) {
        super("temporaryWithdrawal", accessToken, gatewayApiVersion, appId);

        putParameter("userId", userId);
    }
}
