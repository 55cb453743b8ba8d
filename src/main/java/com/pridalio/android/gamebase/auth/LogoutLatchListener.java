/*
 * Logout callback that counts down a shared latch on every outcome. A thread waiting on the latch
 * therefore resumes whether the provider succeeds, cancels or fails. The outcome itself is only
 * logged at verbose level and is not recorded anywhere.
 */
package com.pridalio.android.gamebase.auth;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.concurrent.CountDownLatch;

class LogoutLatchListener implements AuthProvider.LogoutCallback {
    final AuthProviderManager manager;
    final AuthProvider provider;
    final CountDownLatch latch;

    LogoutLatchListener(AuthProviderManager authProviderManager, AuthProvider authProvider, CountDownLatch latch) {
        manager = authProviderManager;
        provider = authProvider;
        this.latch = latch;
    }

    @Override
    public void onSuccess() {
        Logger.v("AuthProviderManager", "Logout Success(" + provider.getProviderName() + ")");

        // Each of the three outcomes counts down exactly once. A latch sized to the number of
        // providers therefore opens only after every provider has answered.
        latch.countDown();
    }

    @Override
    public void onCancel() {
        Logger.v("AuthProviderManager", "Logout Failed by cancel(" + provider.getProviderName() + ")");

        latch.countDown();
    }

    @Override
    public void onError(GamebaseException exception) {
        Logger.v("AuthProviderManager", "Logout Error(" + provider.getProviderName() + ", " +  exception.toString() + ")");

        latch.countDown();
    }
}
