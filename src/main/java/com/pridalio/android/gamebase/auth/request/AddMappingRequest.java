/*
 * Builds the addMapping gateway request that links another identity provider to an existing user.
 * The user id and forcing flag go in as parameters, and the provider credentials and device
 * description go in as payload. The two constructors differ only in that the second also sends a
 * forcing mapping key.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredentials;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;

public final class AddMappingRequest extends GatewayRequest {
    public AddMappingRequest(String userId, String accessToken, boolean force, AuthProviderConfiguration api, AuthProviderCredentials authInfo, String gatewayApiVersion, String appId) {
        super("addMapping", accessToken, gatewayApiVersion, appId);

        // The user id is checked after the super call but before any parameter or payload entry is
        // stored.
        Validate.requireNonEmpty(userId, "userId");

        putParameter("userId", userId);
        putParameter("forcing", force);
        putPayload("idPInfo", buildIdPInfo(api, authInfo));
        putPayload("member", buildMemberInfo());
    }

    public AddMappingRequest(String userId, String accessToken, boolean force,
                             String forcingMappingKey, AuthProviderConfiguration api, AuthProviderCredentials authInfo, String gatewayApiVersion, String appId) {
        super("addMapping", accessToken, gatewayApiVersion, appId);

        Validate.requireNonEmpty(userId, "userId");

        putParameter("userId", userId);
        putParameter("forcing", force);
        // forcingMappingKey is stored as given, with no emptiness check here.
        putParameter("forcingMappingKey", forcingMappingKey);
        putPayload("idPInfo", buildIdPInfo(api, authInfo));
        putPayload("member", buildMemberInfo());
    }
}
