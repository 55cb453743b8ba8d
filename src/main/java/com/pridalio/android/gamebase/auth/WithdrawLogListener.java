/*
 * Withdraw callback that only writes success, cancel or error to the debug log, tagged with the
 * provider name given at construction. It keeps no result and signals nothing.
 */
package com.pridalio.android.gamebase.auth;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.log.Logger;

/**
 * Since no outcome is propagated, a failed withdraw is visible only in the log.
 */
class WithdrawLogListener implements AuthProvider.WithdrawCallback {
    final AuthProviderManager manager;

    final String providerName;

    WithdrawLogListener(AuthProviderManager authProviderManager, String providerName) {
        this.manager = authProviderManager;
        this.providerName = providerName;
    }

    @Override
    public void onSuccess() {
        Logger.d("AuthProviderManager", "Withdraw Success(" + providerName + ")");
    }

    @Override
    public void onCancel() {
        Logger.d("AuthProviderManager", "Withdraw Failed by cancel(" + providerName + ")");
    }

    @Override
    public void onError(GamebaseException exception) {
        Logger.d("AuthProviderManager", "Withdraw Error(" + providerName + ", " +  exception.toString() + ")");
    }
}
