package com.pridalio.android.push.registration;

import com.pridalio.android.push.PushResult;
import com.pridalio.android.push.PushUserInfo;

/**
 * A Runnable that TokenInfoQuery.notifyResult posts, so the query's PushUserInfoCallback gets the
 * result and user info on the main thread.
 */
class TokenInfoNotifier implements Runnable {
    final TokenInfoQuery registrar;

    final PushResult result;
    final PushUserInfo data;

    TokenInfoNotifier(TokenInfoQuery registrar, PushResult result, PushUserInfo data) {
        this.registrar = registrar;
        this.result = result;
        this.data = data;
    }

    @Override
    public void run() {
        registrar.listener.onResult(result, data);
    }

}
