package com.pridalio.android.push.registration;

import com.pridalio.android.push.PushResult;

/**
 * A Runnable that Unregistrar.notifyResult posts, so the ResultCallback gets the result and token
 * string on the main thread.
 */
class UnregisterNotifier implements Runnable {
    final Unregistrar registrar;

    final PushResult result;
    final String token;

    UnregisterNotifier(Unregistrar registrar, PushResult result, String token) {
        this.registrar = registrar;
        this.result = result;
        this.token = token;
    }

    @Override
    public void run() {
        registrar.listener.onCompleted(result, token);
    }
}
