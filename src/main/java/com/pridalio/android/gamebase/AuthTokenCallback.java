/*
 * Handles the outcome of a token login for one provider, and each path first hides the auth
 * manager's loading indicator. Success applies the token and reports it. Failure hands everything
 * the callback was built with, plus the server's logout and issue flags, to the manager's
 * last-logged-in failure handler.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.k.login.AuthLoginService;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredentials;

class AuthTokenCallback implements AuthLoginService.TokenLoginCallback {

    private final AuthManager           authManager;
    private final String                provider;
    private final GamebaseDataCallback       dataCallback;
    private final Activity              activity;
    private final AuthProviderCredentials             extraParams;
    private final boolean               showDialog;

    AuthTokenCallback(AuthManager authManager, String provider, GamebaseDataCallback dataCallback, Activity activity, AuthProviderCredentials extraParams, boolean showDialog) {
        this.authManager        = authManager;
        this.provider           = provider;
        this.dataCallback       = dataCallback;
        this.activity           = activity;
        this.extraParams        = extraParams;
        this.showDialog         = showDialog;
    }

    @Override
    public void onSuccess(AuthToken authToken) {
        authManager.loadingIndicator.hide();

        // This class holds no user ID, so the third argument is the manager's last logged-in third
        // IdP code.
        authManager.applyAuthToken(provider, authToken, authManager.getLastLoggedInThirdIdpCode());
        dataCallback.onCallback(authToken, null);
    }

    @Override
    public void onFailure(AuthToken authToken, GamebaseException exception, boolean willIdpLogout, boolean issueTcgc) {
        authManager.loadingIndicator.hide();

        // The data callback is not called here but passed on, so this handler decides what the
        // caller finally receives, including any dialog when showDialog is set.
        authManager.onLastLoggedInLoginFailed(activity, provider, authToken, exception,
                extraParams, showDialog, willIdpLogout, issueTcgc, dataCallback);
    }

}
