package com.pridalio.android.push.registration;

import android.content.Context;
import android.text.TextUtils;

import com.pridalio.android.push.PushAgreement;
import com.pridalio.android.push.PushConfig;
import com.pridalio.android.push.PushInstance;
import com.pridalio.android.push.PushResult;
import com.pridalio.android.push.PushServiceInfo;
import com.pridalio.android.push.TokenCallback;
import com.pridalio.android.push.PushUserInfo;
import com.pridalio.android.push.PushUserInfoCallback;
import com.pridalio.android.push.RegisterCallback;
import com.pridalio.android.push.analyticslog.AnalyticsReporter;
import com.pridalio.android.push.api.ApiClient;
import com.pridalio.android.push.api.TokenInfoRequest;
import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.util.StringUtils;
import com.pridalio.android.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Token registrar implementation<br>
 * Request a new token to push provider,<br>
 * Register a requested token to ToastPush Push Service
 */
public final class PushRegistrar implements PushHandler {

    final Context context;
    final PushInstance provider;
    final RegisterCallback resultHandler;
    String tenant;

    /**
     * Holds the user id: it is set from getUserId and sent as the request's user id.
     */
    String token;
    /**
     * Token stored by the instance. It is queried first and sent as the previous token on refresh.
     */
    String previousToken;
    PushAgreement pushSettings;

    /**
     * Constructor
     * @param context application context
     * @param provider push provider
     * @param agreement user's agreement status
     * @param resultHandler callback interface handler
     */
    public PushRegistrar(Context context, PushInstance provider, PushAgreement agreement, RegisterCallback resultHandler) {
        this.context = context;
        this.provider = provider;
        this.pushSettings = agreement;
        this.resultHandler = resultHandler;
    }

    /**
     * The next step.<br>
     * Request a new token to the push provider
     * calls ProviderTokenCallback
     */
    final void requestToken() {
        // ProviderTokenCallback continues the flow once the provider answers.
        TokenCallback cb = new ProviderTokenCallback(this);
        provider.getPushProvider().requestToken(context, cb);
    }

    /**
     * The first step.
     * Request a stored token to ToastPush Push Service
     */
    private void registerStoredToken() {
        requestTokenInfo(previousToken, new RequestTokenListener(this));
    }

    /**
     * Notify a callback on the main-thread
     * @param result error code
     * @param data result data
     */
    final void notifyResult(PushResult result, PushUserInfo data) {
        // The only place ResultNotifier is created, so resultHandler is only called on the main
        // thread.
        ThreadUtils.runOnMainThread(new ResultNotifier(this, result, data));
    }

    /**
     * Send an error log
     * @param action error point
     * @param token token
     * @param title log title
     * @param detail error detail
     */
    final void logError(String action, String token, String title, String detail) {
        Map<String, Object> additional = new HashMap<String, Object>();

        // put the error detail into detailMessage
        additional.put("detailMessage", detail);

        // this.token is the user id, and the token argument is the push token being logged.
        AnalyticsReporter.sendLog(context, LogLevel.ERROR, action, title, provider.getAppKey(), this.token, token, additional, null);
    }

    /**
     * Query a token to token registry
     * @param token token value
     * @param listener callback handler
     */
    final void requestTokenInfo(String token, final PushUserInfoCallback listener) {
        // An empty token gets a 105 answer on the calling thread without a network call.
        // RequestTokenListener then still requests a provider token.
        if (TextUtils.isEmpty(token)) {
            listener.onResult(
                new PushResult(105, "Token has never been registered."), null);
            return;
        }

        String producer = provider.getAppKey();
        PushConfig config = provider.getConfig();

        TokenInfoRequest params = new TokenInfoRequest(token, producer);

        ApiClient client = new ApiClient(context, config.getServiceZone());
        client.execute(config.getServerUrl(), params, new QueryCallback(this, listener));
    }

    public void start() {
        token = provider.getUserId();
        previousToken = provider.getToken();

        PushServiceInfo serviceInfo = provider.getServiceInfo();
        if (serviceInfo != null) {
            // Service info is not supported here and ends in an exception.
            serviceInfo.getPushType();
            throw null;
        }

        // If the user id or the agreement is missing, look them up with the stored token first,
        // then request a provider token.
        if (StringUtils.isNullOrEmpty(token) || pushSettings == null) {
            registerStoredToken();
        }
        else {
            requestToken();
        }
    }

    /**
     * Save event log for token refresh
     * @param action event action
     * @param notificationId token
     * @param prevToken previous token
     * @param title log title
     */
    final void logEvent(String action, String notificationId, String prevToken, String title) {
        AnalyticsReporter.logTokenChange(context, action, title, provider.getAppKey(), this.token, notificationId, prevToken);
    }
}
