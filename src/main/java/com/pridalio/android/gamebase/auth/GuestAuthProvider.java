/*
 * Guest sign-in that needs no external identity provider. initialize stores the guest access token
 * from the configuration and builds a profile that uses that token as the user id. login hands
 * back credentials built from the token and calls the callback at once, on the calling thread.
 * logout and withdraw only drop the held credentials. initialize has to run before login, or the
 * credentials carry a null token.
 */
package com.pridalio.android.gamebase.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredentials;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;

public class GuestAuthProvider implements AuthProvider {
    private AuthProviderCredentials currentLogin;
    private String guestIdPAccessToken;
    private GuestAuthProviderProfile profile;

    @Override
    public void initialize(Context context, AuthProviderConfiguration appConfiguration) {
        guestIdPAccessToken = appConfiguration.getGuestAccessToken();

        // The token field and the profile are assigned before the check runs, so they hold the
        // configured value whatever the check does.
        profile = new GuestAuthProviderProfile(guestIdPAccessToken);

        Validate.requireNonEmpty(guestIdPAccessToken, "mGuestIdPAccessToken");
    }

    @Override
    public String getUserId() {
        // The profile stays null until initialize has run.
        if (null == profile) {
            return null;
        }
        return profile.getUserId();
    }

    @Override
    public AuthProviderProfile getProfile() {
        return profile;
    }

    @Override
    public String getAdapterVersion() {
        return Gamebase.getSDKVersion();
    }

    @Override
    public void login(Activity activity, AuthProviderConfiguration configuration, AuthProvider.LoginCallback callback) {
        // The credentials pair the provider name "guest" with the stored token, and the callback
        // gets a null profile.
        currentLogin = new AuthProviderCredentials("guest", guestIdPAccessToken, null);

        if (callback != null) {
            callback.onSuccess(currentLogin, null);
        }
    }

    @Override
    public void logout(Activity activity, AuthProvider.LogoutCallback callback) {
        currentLogin = null;

        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void withdraw(Activity activity, AuthProvider.WithdrawCallback callback) {
        // Withdrawing behaves exactly like logout here: nothing outside this object is touched.
        currentLogin = null;

        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public GamebaseException getLastError() {
        // This provider never records an error, so this is always null.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public String getProviderName() {
        return "guest";
    }

    @Override
    public String getAccessToken() {
        // The guest token reaches callers only through the login credentials, not through this
        // accessor.
        return null;
    }

    @Override
    public boolean isLoggedIn() {
        // Returns true unconditionally, independent of whether login or logout has run.
        return true;
    }
}
