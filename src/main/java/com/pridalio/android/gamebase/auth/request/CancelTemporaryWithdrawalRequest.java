/*
 * Builds the cancelTemporaryWithdrawal gateway request, carrying the user id as its only parameter
 * alongside the access token.
 */
package com.pridalio.android.gamebase.auth.request;

public final class CancelTemporaryWithdrawalRequest extends GatewayRequest {
    public CancelTemporaryWithdrawalRequest(String userId, String accessToken, String gatewayApiVersion, String appId) {
        super("cancelTemporaryWithdrawal", accessToken, gatewayApiVersion, appId);

        putParameter("userId", userId);
    }
}
