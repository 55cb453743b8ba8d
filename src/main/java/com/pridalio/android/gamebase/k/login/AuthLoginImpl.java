/*
 * Sends two kinds of login request, one from a provider access token and one from IdP
 * configuration and credentials, and turns each asynchronous reply into one callback. Each public
 * method checks its arguments, builds a request carrying the stored appId and appKey, and hands it
 * to client.execute with a lambda that routes the reply to a static handler. Each handler first
 * tries to parse an AuthToken, then reports a transport error, a missing response, a server-side
 * failure, or success, in that order.
 */
package com.pridalio.android.gamebase.k.login;

import com.pridalio.android.gamebase.GamebaseContext;
import com.pridalio.android.gamebase.StabilityLogHelper;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.request.IdPLoginRequest;
import com.pridalio.android.gamebase.auth.request.TokenLoginRequest;
import com.pridalio.android.gamebase.auth.AuthErrorFactory;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.websocket.RequestInfo;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredentials;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.network.WebSocketResponse;

import java.util.Map;

public final class AuthLoginImpl implements AuthLoginService {

    public static final String LOG_TAG = "AuthLogin";
    public static final String CLASS_NAME = "com.pridalio.android.gamebase.auth.login.AuthLogin";

    /**
     * These two constants are passed positionally as isServerPush and isResetLastLoggedInProvider
     * to TokenLoginCallback.onFailure when the response supplies no flags.
     */
    public static final boolean FLAG_ENABLED = true;
    public static final boolean FLAG_DISABLED = false;

    private final GamebaseContext client;
    private final String appId;
    private final String appKey;

    public AuthLoginImpl(GamebaseContext token, String appId, String appKey) {
        this.client = token;
        this.appId = appId;
        this.appKey = appKey;
    }


    @Override
    public void requestTokenLogin(String provider, String idpUserId, String accessToken, Map<String, Object> credential, final TokenLoginCallback callback) {
        Logger.d(LOG_TAG, "requestTokenLogin()");

        // Only provider and accessToken are checked; idpUserId and credential go into the request
        // as given.
        Validate.requireNonEmpty(provider, "providerName");
        Validate.requireNonEmpty(accessToken, "accessToken");

        TokenLoginRequest request 
			= new TokenLoginRequest(provider, idpUserId, accessToken, credential, appId, appKey);
        client.execute(request, (result, response, exception) -> handleTokenLoginResult(callback, result, response, exception));
    }

    private static void handleTokenLoginResult(
        TokenLoginCallback callback,
        RequestInfo apiResult,
        WebSocketResponse rawResponse,
        GamebaseException error
	) {
        // Parsing comes before the error checks so that a failure callback can still hand back any
        // token the server sent; if rawResponse is null, getResponseJson throws, the catch logs
        // it, and authToken stays null.
        AuthToken authToken = null;
        try {
            authToken = ValueObject.fromJson(rawResponse.getResponseJson(), AuthToken.class);
        } catch (Exception e) {
            Logger.v(LOG_TAG, e.getMessage());
        }

        // A transport error is handled before the response: for example, error set and rawResponse
        // null gives onFailure(null, error, true, false).
        if (error != null) {
            callback.onFailure(authToken, error, FLAG_ENABLED, FLAG_DISABLED);
            return;
        }

        // This is reached when execute reported neither an error nor a response. A new error with
        // code 3999 is built and sent to the stability log before the caller is told.
        if (rawResponse == null) {
            final String msg = "GamebaseException is null but response is null, too!";
            Logger.w(LOG_TAG, msg);
            final GamebaseException exception = GamebaseError.newErrorWithAppendMessage(
				CLASS_NAME,
                3999,
				msg
			);
            StabilityLogHelper.logInternalReport("AuthLogin.loginWithGamebaseAccessToken", msg, exception, null);
            callback.onFailure(null, exception, FLAG_ENABLED, FLAG_DISABLED);
            return;
        }

        if (!rawResponse.isSuccessful()) {
            Logger.v(LOG_TAG, "Request tokenLogin failed (" + rawResponse.getResponseJson() + ")");
            // Here both flags come from the response itself rather than from the fixed constants,
            // so the caller learns whether the server asked for a token or provider reset.
            final boolean isServerPush = rawResponse.isResetAuthToken();
            final boolean isResetLastLoggedInProvider = rawResponse.isResetLastLoggedInProvider();
            callback.onFailure(authToken, AuthErrorFactory.create(CLASS_NAME, "tokenLogin", rawResponse), isServerPush, isResetLastLoggedInProvider);
            return;
        }

        Logger.d(LOG_TAG, "Request tokenLogin successful");
        Logger.i(LOG_TAG, "authToken received");
        // authToken can still be null on success if the JSON failed to parse, because that failure
        // is only logged.
        callback.onSuccess(authToken);
    }


    @Override
    public void requestIdpLogin(AuthProviderConfiguration authProviderConfiguration, AuthProviderCredentials authProviderCredential, final IdpLoginCallback callback) {
        Logger.d(LOG_TAG, "requestLoginWithIdPCredential()");
        Validate.requireNonNull(authProviderConfiguration, "authProviderConfiguration");
        Validate.requireNonNull(authProviderCredential, "authProviderCredential");

        IdPLoginRequest request = new IdPLoginRequest(authProviderConfiguration, authProviderCredential, appId, appKey);

        client.execute(request, (result, response, exception) -> handleIdpLoginResult(callback, result, response, exception));
    }

    private static void handleIdpLoginResult(
        IdpLoginCallback callback,
        RequestInfo apiResult,
        WebSocketResponse rawResponse,
        GamebaseException error
	) {
        AuthToken authToken = null;
        try {
            authToken = ValueObject.fromJson(rawResponse.getResponseJson(), AuthToken.class);
        } catch (Exception e) {
            Logger.v(LOG_TAG, e.getMessage());
        }

        if (error != null) {
            callback.onFailure(authToken, error);
            return;
        }

        // Unlike the token-login path, a reply with neither error nor response is not turned into
        // a 3999 error here; it goes straight to Validate.requireNonNull.
        Validate.requireNonNull(rawResponse, "response");

        if (!rawResponse.isSuccessful()) {
            Logger.v(LOG_TAG, "Request idpLogin failed (" + rawResponse.getResponseJson() + ")");
            callback.onFailure(authToken, AuthErrorFactory.create(CLASS_NAME, "tokenLogin", rawResponse));
            return;
        }

        Logger.d(LOG_TAG, "Request idpLogin successful");
        Logger.i(LOG_TAG, "authToken received");
        callback.onSuccess(authToken);
    }
}
