/*
 * Builds the removeMapping gateway request that detaches a provider from a user. The provider
 * name, user id and access token are all checked, then sent as parameters, with the provider name
 * under the key idPCode.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.Validate;

public final class RemoveMappingRequest extends GatewayRequest {
    public RemoveMappingRequest(String providerName, String userId, String accessToken, String gatewayApiVersion, String appId) {
        super("removeMapping", accessToken, gatewayApiVersion, appId);

        Validate.requireNonEmpty(providerName, "providerName");
        Validate.requireNonEmpty(userId, "userId");
        Validate.requireNonEmpty(accessToken, "accessToken");

        putParameter("idPCode", providerName);
        putParameter("userId", userId);
        putParameter("accessToken", accessToken);
    }
}
