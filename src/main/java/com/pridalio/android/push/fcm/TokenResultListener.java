/*
 * Receives a TokenResult from a provider and posts a TokenResultTask through ThreadUtils, so the
 * caller's TokenCallback runs in that posted task rather than on the executor thread.
 */
package com.pridalio.android.push.fcm;

import com.pridalio.android.push.TokenCallback;
import com.pridalio.android.util.ThreadUtils;

class TokenResultListener implements TokenProvider.TokenResultCallback {
    final FirebasePushService service;
    final TokenCallback callback;

    TokenResultListener(FirebasePushService service, TokenCallback tokenCallback) {
        this.service = service;
        callback = tokenCallback;
    }

    @Override
    public void onTokenResult(TokenProvider.TokenResult result) {
        ThreadUtils.post(new TokenResultTask(this, result));
    }
}
