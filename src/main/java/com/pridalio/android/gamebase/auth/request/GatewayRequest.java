/*
 * Base for the authentication gateway requests: it fixes the service name and trailing argument
 * passed to ApiRequest, and offers static builders that turn provider configuration, credentials
 * and device information into nested maps. Subclasses call the constructor with their API name,
 * then store parameters and payload entries, often using buildIdPInfo, buildTokenInfo and
 * buildMemberInfo for the payload values. Each builder returns a freshly created HashMap, so a
 * subclass can store it directly without sharing map state between requests.
 */
package com.pridalio.android.gamebase.auth.request;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredentials;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.util.StringUtil;
import com.pridalio.android.gamebase.network.ApiRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * `ApiRequest` subclass for Gateway
 */
class GatewayRequest extends ApiRequest {
    /**
     * Every subclass passes through here, so all share the "gateway" first argument and the fixed
     * 10. A null accessToken is passed on unchanged, as the login requests do.
     */
    GatewayRequest(String apiName, String accessToken, String gatewayApiVersion, String appId) {
        super("gateway", apiName, gatewayApiVersion, appId, accessToken, 10);
    }

    /**
     * Builds `idPInfo` from AuthProviderConfiguration and auth info
     *
     * @param toastPushApi AuthProviderConfiguration
     * @param authInfo AuthProviderCredentials
     * @return `idPInfo`
     */
    static Map<String, Object> buildIdPInfo(AuthProviderConfiguration toastPushApi, AuthProviderCredentials authInfo) {
        // Extract
        String providerName = toastPushApi.getProviderName();
        String clientId = toastPushApi.getClientId();
        String clientSecret = toastPushApi.getClientSecret();
        String accessToken = authInfo.getAccessToken();
        String accessTokenSecret = authInfo.getAccessTokenSecret();
        String authorizationCode = authInfo.getAuthorizationCode();
        String subCode = authInfo.getSubCode();
        String session = authInfo.getMemberOneTimeSession();
        Map<String, Object> extraParams = authInfo.getExtraParams();

        // Only the provider name and client id are required. The other values are read first and
        // filtered below, so a missing optional value does not stop the build.
        Validate.requireNonEmpty(providerName, "providerName");
        Validate.requireNonEmpty(clientId, "clientId");

        Map<String, Object> idPInfo = new HashMap<>();
        idPInfo.put("idPCode", providerName);
        idPInfo.put("clientId", clientId);

        // Nullable
        if (!StringUtil.isNullOrEmpty(clientSecret)) {
            // Optional strings are added only when non-null and non-empty, so an absent value
            // leaves its key out entirely instead of sending null or an empty string.
            idPInfo.put("clientSecret", clientSecret);
        }
        if (!StringUtil.isNullOrEmpty(accessToken)) {
            idPInfo.put("accessToken", accessToken);
        }
        if (!StringUtil.isNullOrEmpty(accessTokenSecret)) {
            idPInfo.put("accessTokenSecret", accessTokenSecret);
        }
        if (!StringUtil.isNullOrEmpty(authorizationCode)) {
            idPInfo.put("authorizationCode", authorizationCode);
        }
        if (!StringUtil.isNullOrEmpty(subCode)) {
            idPInfo.put("subCode", subCode);
        }
        if (!StringUtil.isNullOrEmpty(session)) {
            idPInfo.put("session", session);
        }

        // Optional: `extraParams` should be inside `extraParams` when it exists
        if (extraParams != null) {
            // Extra parameters are nested under a single extraParams key rather than merged: for
            // extraParams {"lang":"en"}, idPInfo gains "extraParams" -> {"lang":"en"}, not a
            // top-level "lang". A null map adds nothing, while an empty map still adds the key.
            Map<String, Object> extraParamsContainerInfo = new HashMap<>();
            extraParamsContainerInfo.put("extraParams", extraParams);
            idPInfo.putAll(extraParamsContainerInfo);
        }

        return idPInfo;
    }

    /**
     * Builds `member` info
     *
     * @return `member` info
     */
    static Map<String, Object> buildMemberInfo() {
        // Reads the GamebaseSystemInfo singleton at call time, so the values describe the device
        // when the request is built. Each call returns a new map with fourteen fixed keys, and
        // unlike idPInfo, the values are not filtered for null or empty.
        Map<String, Object> memberInfo = new HashMap<>();
        memberInfo.put("clientVersion", GamebaseSystemInfo.getInstance().getAppVersion());
        memberInfo.put("deviceCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfDevice());
        memberInfo.put("deviceKey", GamebaseSystemInfo.getInstance().getDeviceKey());
        memberInfo.put("deviceModel", GamebaseSystemInfo.getInstance().getDeviceModel());
        memberInfo.put("osCode", GamebaseSystemInfo.getInstance().getOsCodeForGamebaseServer());
        memberInfo.put("osVersion", GamebaseSystemInfo.getInstance().getOsVersion());
        memberInfo.put("deviceLanguage", GamebaseSystemInfo.getInstance().getDeviceLanguageCode());
        memberInfo.put("displayLanguage", GamebaseSystemInfo.getInstance().getDisplayLanguageCode());
        memberInfo.put("network", GamebaseSystemInfo.getInstance().getNetworkName());
        memberInfo.put("sdkVersion", GamebaseSystemInfo.getInstance().getSDKVersion());
        memberInfo.put("storeCode", GamebaseSystemInfo.getInstance().getStoreCode());
        memberInfo.put("telecom", GamebaseSystemInfo.getInstance().getNetworkOperatorName());
        memberInfo.put("usimCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM());
        memberInfo.put("uuid", GamebaseSystemInfo.getInstance().getGuestUUID());
        return memberInfo;
    }

    /**
     * Builds provider info from the provider name and access token
     *
     * @param providerName String
     * @param accessToken String
     * @return provider info
     */
    static Map<String, Object> buildProviderInfo(String providerName, String accessToken) {
        // Both values are checked before the map is built, so buildTokenInfo inherits the same
        // requirement for a non-empty provider name and access token.
        Validate.requireNonEmpty(providerName, "providerName");
        Validate.requireNonEmpty(accessToken, "accessToken");

        Map<String, Object> providerInfo = new HashMap<>();
        providerInfo.put("idPCode", providerName);
        providerInfo.put("accessToken", accessToken);

        return providerInfo;
    }

    /**
     * Builds `tokenInfo` from credentials to use as IdPInfo
     *
     * @param providerName providerName
     * @param accessToken accessToken
     * @param extraParams `key-value` extra parameters
     * @return tokenInfo
     */
    static Map<String, Object> buildTokenInfo(String providerName, String accessToken, Map<String, Object> extraParams) {
        // Starts from the two-key provider map and adds extraParams with the same nesting as
        // buildIdPInfo, so {"a":1} ends up under tokenInfo's extraParams key.
        Map<String, Object> tokenInfo = buildProviderInfo(providerName, accessToken);

        // Optional: `extraParams` should be inside `extraParams` when it exists
        if (extraParams != null) {
            Map<String, Object> extraParamsContainerInfo = new HashMap<>();
            extraParamsContainerInfo.put("extraParams", extraParams);
            tokenInfo.putAll(extraParamsContainerInfo);
        }
        return tokenInfo;
    }
}
