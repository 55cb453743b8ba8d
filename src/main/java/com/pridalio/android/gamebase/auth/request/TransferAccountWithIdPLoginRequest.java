/*
 * Builds the transferAccountWithIdPLogin gateway request, sending a null session access token and
 * a payload of provider info, device info and the transfer account credentials.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.auth.AuthProviderCredentials;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;

import java.util.HashMap;

public final class TransferAccountWithIdPLoginRequest extends GatewayRequest {
    public TransferAccountWithIdPLoginRequest(final String accountId, final String accountPassword, AuthProviderConfiguration api, AuthProviderCredentials authInfo, String gatewayApiVersion, String appId) {
        super("transferAccountWithIdPLogin", null, gatewayApiVersion, appId);

        putPayload("idPInfo", buildIdPInfo(api, authInfo));
        putPayload("member", buildMemberInfo());
        // Unlike the renew request, id and password are stored exactly as given, so empty strings
        // stay empty rather than becoming null.
        putPayload("account", new HashMap<String, String>() {{
            put("id", accountId);
            put("password", accountPassword);
        }});
    }
}
