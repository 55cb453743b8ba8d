/*
 * Builds the issueTransferAccount gateway request for one user; the user id is checked as
 * non-empty and sent as the userId parameter.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.Validate;

public final class IssueTransferAccountRequest extends GatewayRequest {
    public IssueTransferAccountRequest(String userId, String accessToken, String gatewayApiVersion, String appId) {
        super("issueTransferAccount", accessToken, gatewayApiVersion, appId);

        Validate.requireNonEmpty(userId, "userId");

        putParameter("userId", userId);
    }
}
