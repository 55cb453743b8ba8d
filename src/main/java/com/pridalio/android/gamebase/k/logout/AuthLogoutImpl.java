/*
 * Sends a logout request for a user and access token and maps the asynchronous reply to onSuccess
 * or onFailure of a LogoutCallback. requestLogout checks its arguments, builds a LogoutRequest
 * with the stored appId and appKey, and passes it to client.execute, whose lambda forwards the
 * reply to handleLogoutResult.
 */
package com.pridalio.android.gamebase.k.logout;

import com.pridalio.android.gamebase.GamebaseContext;
import com.pridalio.android.gamebase.auth.request.LogoutRequest;
import com.pridalio.android.gamebase.auth.AuthErrorFactory;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.websocket.RequestInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.network.WebSocketResponse;

public class AuthLogoutImpl implements AuthLogoutService {

    public static final String LOG_TAG = "AuthLogout";
    public static final String CLASS_NAME = "com.pridalio.android.gamebase.auth.logout.AuthLogout";

    private final GamebaseContext client;
    private final String appId;
    private final String appKey;

    public AuthLogoutImpl(GamebaseContext client, String appId, String appKey) {
        this.client = client;
        this.appId = appId;
        this.appKey = appKey;
    }


    @Override
    public void requestLogout(String userId, String accessToken, final LogoutCallback callback) {
        Logger.d(LOG_TAG, "requestLogout()");

        // Both values must be non-empty. This flow parses no token, since its callback carries no
        // AuthToken.
        Validate.requireNonEmpty(userId, "userId");
        Validate.requireNonEmpty(accessToken, "accessToken");

        LogoutRequest request = new LogoutRequest(userId, accessToken, appId, appKey);
        client.execute(request, (result, response, exception) -> handleLogoutResult(callback, result, response, exception));
    }

    private static void handleLogoutResult(
        LogoutCallback callback,
        RequestInfo apiResult,
        WebSocketResponse rawResponse,
        GamebaseException error
	) {
        // A transport error is reported as it is, before rawResponse is touched, so a null
        // response that comes with an error never reaches the checks below.
        if (error != null) {
            callback.onFailure(error);
            return;
        }

        Validate.requireNonNull(rawResponse, "response");

        // A server-side failure becomes an exception from AuthErrorFactory tagged "logout", and
        // the raw JSON is logged at verbose level.
        if (!rawResponse.isSuccessful()) {
            Logger.v(LOG_TAG, "Request logout failed (" + rawResponse.getResponseJson() + ")");
            callback.onFailure(AuthErrorFactory.create(CLASS_NAME, "logout", rawResponse));
            return;
        }

        Logger.d(LOG_TAG, "Request logout successful");
        callback.onSuccess();
    }
}
