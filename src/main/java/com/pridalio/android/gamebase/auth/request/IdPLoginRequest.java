/*
 * Builds the idPLogin gateway request from provider configuration and credentials. It passes a
 * null access token and sends only payload: the filtered idPInfo map and the device member map.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.auth.AuthProviderCredentials;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;

public final class IdPLoginRequest extends GatewayRequest {
    public IdPLoginRequest(AuthProviderConfiguration api, AuthProviderCredentials authInfo, String gatewayApiVersion, String appId) {
        super("idPLogin", null, gatewayApiVersion, appId);

        putPayload("idPInfo", buildIdPInfo(api, authInfo));
        putPayload("member", buildMemberInfo());
    }
}
