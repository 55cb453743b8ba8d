package com.pridalio.android.push.registration;

import com.pridalio.android.push.PushResult;
import com.pridalio.android.push.PushUserInfo;

/**
 * A Runnable that PushRegistrar.notifyResult posts, so the caller's RegisterCallback gets the
 * final result and user info on the main thread.
 */
class ResultNotifier implements Runnable {
    final PushRegistrar registrar;

    final PushResult result;
    final PushUserInfo data;

    ResultNotifier(PushRegistrar registrar, PushResult result, PushUserInfo data) {
        this.registrar = registrar;
        this.result = result;
        this.data = data;
    }

    @Override
    public void run() {
        registrar.resultHandler.onRegisterResult(result, data);
    }

}
