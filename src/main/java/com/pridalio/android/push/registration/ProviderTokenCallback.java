/*
 * Takes the push provider's token reply, builds a registration request from it and sends it to the
 * push server. A failed reply or an empty token ends the flow through registrar.notifyResult with
 * no user info. Otherwise it fills in registrar.token and registrar.pushSettings if they are still
 * unset, reads country, language, server URL and zone from the provider config, and hands a
 * RegisterTokenCallback to ApiClient to continue the flow.
 */
package com.pridalio.android.push.registration;

import com.pridalio.android.push.PushAgreement;
import com.pridalio.android.push.PushConfig;
import com.pridalio.android.push.PushResult;
import com.pridalio.android.push.TokenCallback;
import com.pridalio.android.push.api.ApiClient;
import com.pridalio.android.push.api.TokenRegisterRequest;
import com.pridalio.android.push.util.PushTokenLoader;
import com.pridalio.android.util.StringUtils;
import com.pridalio.android.util.TimeZoneUtils;

class ProviderTokenCallback implements TokenCallback {

    final PushRegistrar registrar;

    ProviderTokenCallback(PushRegistrar registrar) {
        this.registrar = registrar;
    }

    @Override
    public void onTokenReceived(final PushResult result, String data) {
        if (result.isFailure()) {
            registrar.logError("GET_TOKEN", data, "Failed to get a token with a push provider", result.getMessage());

            registrar.notifyResult(result, null);
            return;
        }

        // The provider can report success and still return no token; that case is reported as code
        // 101.
        if (StringUtils.isNullOrEmpty(data)) {
            registrar.logError("GET_TOKEN", data, "Failed to get a token with a push provider", result.getMessage());

            registrar.notifyResult(new PushResult(101, "Token is null or empty"), null);
            return;
        }

        final String originToken = PushTokenLoader.getPushToken(registrar.context);
        // With a tenant set, the token sent to the server gets a suffix: data "abc" and tenant
        // "t1" give "abc#tenant=t1". The raw data is what RegisterTokenCallback later stores.
        final String newToken = registrar.tenant != null ? data + "#tenant=" + registrar.tenant : data;

        // The locally stored push token becomes the user id only when neither start nor the
        // stored-token lookup supplied one.
        if (StringUtils.isNullOrEmpty(registrar.token)) {
            registrar.token = originToken;
        }

        if (registrar.pushSettings == null) {
            PushAgreement agreement = registrar.provider.getAgreement();
            registrar.pushSettings = agreement != null ? agreement : PushAgreement.defaultAgreement();
        }

        PushConfig config = registrar.provider.getConfig();

        final String pushType = registrar.provider.getPushProvider().getPushType();

        TokenRegisterRequest.Builder params = TokenRegisterRequest.newBuilder(newToken);
        params.setAgreement(registrar.pushSettings);
        params.setCountryCode(config.getCountryCode());
        params.setLanguageCode(config.getLanguageCode());
        params.setOriginToken(originToken);
        params.setPushType(pushType);
        params.setTimeZone(TimeZoneUtils.getId());
        params.setUserId(registrar.token);

        // A refresh is logged only when a previous token exists and differs from the new token,
        // including its tenant suffix.
        if (!StringUtils.isNullOrEmpty(registrar.previousToken) && !newToken.equals(registrar.previousToken)) {
            registrar.logEvent("REGISTER", newToken, registrar.previousToken, "Refresh a token");
            params.setPreviousToken(registrar.previousToken);
        }

        ApiClient client = new ApiClient(registrar.context, config.getServiceZone());
        client.execute(config.getServerUrl(), params.build(), new RegisterTokenCallback(this, pushType, data));
    }
}
