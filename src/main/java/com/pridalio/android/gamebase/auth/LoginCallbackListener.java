/*
 * Adapts a provider's login callback to a single GamebaseDataCallback and logs each outcome at
 * debug level. On success the callback gets the credentials and a null error. On cancel it gets
 * null and error code 3001 in the AuthProviderManager domain. On error it gets null and the
 * provider's exception unchanged. With a null callback, only the logging happens.
 */
package com.pridalio.android.gamebase.auth;

import android.content.Intent;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredentials;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.log.Logger;

class LoginCallbackListener implements AuthProvider.LoginCallback {
    final AuthProviderManager manager;
    final GamebaseDataCallback callback;

    LoginCallbackListener(AuthProviderManager authProviderManager, GamebaseDataCallback dataCallback) {
        manager = authProviderManager;
        callback = dataCallback;
    }

    @Override
    public void onSuccess(AuthProviderCredentials auth, AuthProviderProfile profile) {
        Logger.d("AuthProviderManager", "Login successful");

        if (callback != null) {
            // The profile argument is dropped, so only the credentials reach the caller.
            callback.onCallback(auth, null);
        }
    }

    @Override
    public void onCancel(Intent resultIntent) {
        Logger.d("AuthProviderManager", "Login Cancel");

        if (callback != null) {
            // Cancellation is reported as an error with code 3001, so callers see a null result
            // and cannot tell it apart from a failure except by that code.
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.auth.AuthProviderManager",
                    3001));
        }
    }

    @Override
    public void onError(GamebaseException error) {
        Logger.d("AuthProviderManager", "Login Error");

        if (callback != null) {
            callback.onCallback(null, error);
        }
    }
}
