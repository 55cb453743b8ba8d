/*
 * Logout callback that only writes each outcome to the debug log under the provider name fixed at
 * construction. It changes no state and signals no waiting thread.
 */
package com.pridalio.android.gamebase.auth;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.log.Logger;

/**
 * Used where nothing needs to wait for the logout to finish.
 */
class LogoutLogListener implements AuthProvider.LogoutCallback {
    final AuthProviderManager manager;

    final String providerName;

    LogoutLogListener(AuthProviderManager authProviderManager, String providerName) {
        manager = authProviderManager;
        this.providerName = providerName;
    }

    @Override
    public void onSuccess() {
        Logger.d("AuthProviderManager", "Logout Success(" + providerName + ")");
    }

    @Override
    public void onCancel() {
        Logger.d("AuthProviderManager", "Logout Failed by cancel(" + providerName + ")");
    }

    @Override
    public void onError(GamebaseException exception) {
        Logger.d("AuthProviderManager", "Logout Error(" + providerName + ", " +  exception.toString() + ")");
    }
}
