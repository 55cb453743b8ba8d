/*
 * Adapts the token-info reply for PushRegistrar.requestTokenInfo. On success it passes the user
 * info on; on failure it turns the exception into a PushResult with no data.
 */
package com.pridalio.android.push.registration;

import com.pridalio.android.push.PushResult;
import com.pridalio.android.push.PushUserInfo;
import com.pridalio.android.push.PushUserInfoCallback;
import com.pridalio.android.push.ToastPushException;
import com.pridalio.android.push.api.ApiCallback;

class QueryCallback implements ApiCallback<PushUserInfo> {
    final PushRegistrar registrar;
    final PushUserInfoCallback listener;

    QueryCallback(PushRegistrar registrar, PushUserInfoCallback listener) {
        this.registrar = registrar;
        this.listener = listener;
    }

    @Override
    public void onSuccess(PushUserInfo data) {
        listener.onResult(PushResult.success(), data);
    }

    @Override
    public void onFailure(ToastPushException exception) {
        // Server code 40401 becomes 105, the same code requestTokenInfo uses for a token that was
        // never registered, and RequestTokenListener treats 105 as non-fatal. Any other failure
        // becomes 104.
        int errorCode = (exception.getCode() == 40401 ? 105 : 104);
        PushResult result = new PushResult(errorCode, exception.getMessage(), exception);
        listener.onResult(result, null);
    }
}
