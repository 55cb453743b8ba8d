/*
 * Completes a login made with an IdP credential. Success hides the indicator, applies the token
 * under the provider and user ID, saves or clears the credential's extra parameters in
 * preferences, then reports the token. Failure hides the indicator; for any code except 110 and
 * 101, it may log out of the IdP depending on whether the manager is already logged in with this
 * credential. It then sends code 7 to the manager's ban-or-error handler and other codes straight
 * to the callback.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.k.login.AuthLoginService;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredentials;
import com.pridalio.android.gamebase.base.log.Logger;

import org.json.JSONException;

class LoginWithIdPCallback implements AuthLoginService.IdpLoginCallback {

    private final AuthManager           authManager;
    private final String                provider;
    private final String                userId;
    private final AuthProviderCredentials             credential;
    private final GamebaseDataCallback       dataCallback;
    private final Activity              activity;

    LoginWithIdPCallback(AuthManager authManager, String provider, String userId, AuthProviderCredentials credential, GamebaseDataCallback dataCallback, Activity activity) {
        this.authManager        = authManager;
        this.provider           = provider;
        this.userId             = userId;
        this.credential         = credential;
        this.dataCallback       = dataCallback;
        this.activity           = activity;
    }

    @Override
    public void onSuccess(AuthToken authToken) {
        authManager.loadingIndicator.hide();

        authManager.applyAuthToken(provider, authToken, userId);

        try {
            // Saving when present and removing otherwise keeps the stored extras matched to the
            // latest successful login. A JSONException while saving is only logged, and the login
            // is still reported as a success.
            if (credential.getExtraParams() != null) {
                PreferencesUtil.putMap("authExtraParams", credential.getExtraParams());
            } else {
                PreferencesUtil.remove("authExtraParams");
            }
        } catch (JSONException e) {
            Logger.e("GamebaseAuth", e.toString());
        }

        dataCallback.onCallback(authToken, null);
    }

    @Override
    public void onFailure(AuthToken authToken, GamebaseException exception) {
        authManager.loadingIndicator.hide();

        int exitCode = exception.getCode();

        Logger.d("GamebaseAuth", "loginWithIdPCredential.onFail, exception.code=" + exitCode);
        // These codes are passed to the callback as they are, without logging out of the IdP.
        if (exitCode == 110 ||
                exitCode == 101) {
            dataCallback.onCallback(authToken, exception);
            return;
        }

        // If the manager is already logged in with this credential, the IdP is logged out only
        // when this provider differs from the last logged-in provider, and the Gamebase token is
        // left in place. Otherwise the token is cleared and the IdP logged out.
        if (authManager.isLoggedInWithCredential(credential)) {
            if (!Gamebase.getLastLoggedInProvider().equalsIgnoreCase(provider)) {
                authManager.delegate.logout(activity, provider);
            }
        } else {
            authManager.clearAuthToken();
            authManager.delegate.logout(activity, provider);
        }

        // handleBanOrError takes over the data callback for code 7, so the method returns without
        // calling it here.
        if (exception.getCode() == 7) {
            authManager.handleBanOrError(activity, exception, dataCallback);
            return;
        }

        dataCallback.onCallback(authToken, exception);
    }
}
