/*
 * Moves the push server's registration from the client's current token to a newly issued one,
 * using two chained server calls. execute first asks the server what it holds for the old token.
 * register then sends the new token with that user, agreement, country and language; when the
 * server did not know the old token, it uses defaults and the config instead. Only a successful
 * register call saves the new token and sets it and the user id on the client. Every failure
 * reports a PushResult with code 104 to the callback and leaves the client as it was.
 */
package com.pridalio.android.push.request;

import android.content.Context;

import com.pridalio.android.push.PushAgreement;
import com.pridalio.android.push.PushClient;
import com.pridalio.android.push.PushConfig;
import com.pridalio.android.push.PushResult;
import com.pridalio.android.push.PushTargetCallback;
import com.pridalio.android.push.PushUserInfo;
import com.pridalio.android.push.ToastPushException;
import com.pridalio.android.push.api.ApiCallback;
import com.pridalio.android.push.api.ApiClient;
import com.pridalio.android.push.api.TokenInfoRequest;
import com.pridalio.android.push.api.TokenRegisterRequest;
import com.pridalio.android.push.storage.PushPreferences;
import com.pridalio.android.push.util.PushTokenLoader;
import com.pridalio.android.util.StringUtils;
import com.pridalio.android.util.TimeZoneUtils;

/**
 * Registers the token that the provider handed out in place of the client's token, keeping the
 * user and agreement the push server holds for the old one; then stores the new token.
 */
public class TokenUpdateRequest {
    private final Context context;
    private final PushClient client;
    private final String newToken;
    private final PushTargetCallback callback;

    public TokenUpdateRequest(Context context, PushClient client, String newToken, PushTargetCallback callback) {
        this.context = context.getApplicationContext();
        this.client = client;
        this.newToken = newToken;
        this.callback = callback;
    }

    public void execute() {
        // The app key comes from the client's configuration, but the zone comes from stored
        // preferences, so both calls go to the zone written at initialization.
        final String appKey = client.getConfiguration().getAppId();
        final PushConfig config = PushConfig.newBuilder(context, appKey)
            .setServiceZone(PushPreferences.getInstance(context).getServiceZone()).build();
        final ApiClient apiClient = new ApiClient(context, config.getServiceZone());
        // Captured before either call, so the lookup and the previousToken sent later name the
        // same token.
        final String oldToken = client.getToken();

        apiClient.execute(config.getServerUrl(), new TokenInfoRequest(oldToken, appKey), new ApiCallback<PushUserInfo>() {
            @Override
            public void onSuccess(PushUserInfo info) {
                register(apiClient, config, oldToken, info);
            }

            @Override
            public void onFailure(ToastPushException exception) {
                // An old token the server doesn't know is registered anew with the defaults.
                if (exception.getCode() != 40401) {
                    // Any other lookup failure stops here: no register call is made and nothing is
                    // stored.
                    callback.onResult(new PushResult(104, exception.getMessage(), exception), client);
                    return;
                }
                // A null info makes register use the default agreement and the config's country
                // and language.
                register(apiClient, config, oldToken, null);
            }
        });
    }

    private void register(ApiClient apiClient, PushConfig config, String oldToken, PushUserInfo info) {
        String originToken = PushTokenLoader.getPushToken(context);
        String userId = client.getUserId();
        // The client's own user id wins; if it is empty, the server's uid is used; if there is no
        // server data, the device id is used. An empty userId with info uid "u7" gives "u7".
        if (StringUtils.isNullOrEmpty(userId)) {
            userId = info != null ? info.getUid() : originToken;
        }

        TokenRegisterRequest.Builder params = TokenRegisterRequest.newBuilder(newToken);
        params.setAgreement(info != null ? info.getAgreement() : PushAgreement.defaultAgreement());
        params.setCountryCode(info != null ? info.getCountry() : config.getCountryCode());
        params.setLanguageCode(info != null ? info.getLanguage() : config.getLanguageCode());
        params.setOriginToken(originToken);
        params.setPushType(client.getPushType());
        params.setTimeZone(TimeZoneUtils.getId());
        params.setUserId(userId);
        params.setPreviousToken(oldToken);

        // A final copy is needed because the anonymous callback can only capture effectively final
        // locals, and userId is reassigned above.
        final String finalUserId = userId;
        apiClient.execute(config.getServerUrl(), params.build(), new ApiCallback<String>() {
            @Override
            public void onSuccess(String token) {
                // Saved before the client is updated, so preferences hold newToken under both the
                // last-token key and its push type's key.
                PushPreferences.getInstance(context).saveToken(context, client.getPushType(), newToken);
                client.setToken(newToken);
                client.setUserId(finalUserId);
                callback.onResult(PushResult.success(), client);
            }

            @Override
            public void onFailure(ToastPushException exception) {
                callback.onResult(new PushResult(104, exception.getMessage(), exception), client);
            }
        });
    }
}
