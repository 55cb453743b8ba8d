/*
 * Builds the tokenLogin gateway request. Its tokenInfo carries the required provider name and
 * provider token, plus nested extraParams, next to the device member map.
 */
package com.pridalio.android.gamebase.auth.request;

import java.util.Map;

public final class TokenLoginRequest extends GatewayRequest {
    public TokenLoginRequest(String providerName, String accessToken, String providerAccessToken, Map<String, Object> extraParams, String gatewayApiVersion, String appId) {
        super("tokenLogin", accessToken, gatewayApiVersion, appId);

        putPayload("tokenInfo", buildTokenInfo(providerName, providerAccessToken, extraParams));
        putPayload("member", buildMemberInfo());
    }
}
