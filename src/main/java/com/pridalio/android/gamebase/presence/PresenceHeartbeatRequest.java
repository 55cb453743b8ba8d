/*
 * Builds the presence heartbeat API request from the user's identity and device details read from
 * the GamebaseSystemInfo singleton. Unlike the gateway requests, it takes the API version and app
 * id from that singleton rather than from its caller.
 */
package com.pridalio.android.gamebase.presence;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.network.ApiRequest;

public final class PresenceHeartbeatRequest extends ApiRequest {
    public PresenceHeartbeatRequest(String userId, String accessToken, String idpCode, String thirdIdPCode) {
        super("presence", "heartbeat",
                GamebaseSystemInfo.getInstance().getServerApiVersion(),
                GamebaseSystemInfo.getInstance().getAppId(),
                accessToken,
                10);

        // The app id is read again after the super call and stored both as a parameter and as a
        // payload field.
        String appId = GamebaseSystemInfo.getInstance().getAppId();

        Validate.requireNonEmpty(userId, "userId");
        Validate.requireNonEmpty(accessToken, "accessToken");

        putParameter("appId", appId);
        putPayload("appId", appId);
        putPayload("userId", userId);
        putPayload("clientVersion", GamebaseSystemInfo.getInstance().getAppVersion());
        putPayload("osCode", GamebaseSystemInfo.getInstance().getOsCodeForGamebaseServer());
        putPayload("deviceCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfDevice());
        putPayload("usimCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM());
        putPayload("storeCode", GamebaseSystemInfo.getInstance().getStoreCode());
        putPayload("deviceModel", GamebaseSystemInfo.getInstance().getDeviceModel());
        // The two provider codes are not checked, so null values are stored as given.
        putPayload("idPCode", idpCode);
        putPayload("thirdIdPCode", thirdIdPCode);
    }
}
