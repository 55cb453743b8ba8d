package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.base.auth.AuthCredential;
import com.pridalio.android.gamebase.base.auth.ToastPushApi;

public final class IdPLoginRequest extends GatewayRequest {
    public IdPLoginRequest(ToastPushApi api, AuthCredential authInfo, String gatewayApiVersion, String appId) {
        // No session token: this request creates the login, carrying IdP credentials and device
        // info instead.
        super("idPLogin", null, gatewayApiVersion, appId);

        putPayload("idPInfo", buildIdPInfo(api, authInfo));
        putPayload("member", buildMemberInfo());
    }
}
