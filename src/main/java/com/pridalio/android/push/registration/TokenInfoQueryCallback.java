/*
 * Turns the token-info reply for TokenInfoQuery into a main-thread callback. Success passes the
 * user info on; a failure is logged first and then reported with no data.
 */
package com.pridalio.android.push.registration;

import com.pridalio.android.push.PushResult;
import com.pridalio.android.push.PushUserInfo;
import com.pridalio.android.push.ToastPushException;
import com.pridalio.android.push.api.ApiCallback;

class TokenInfoQueryCallback implements ApiCallback<PushUserInfo> {
    private final TokenInfoQuery registrar;
    final String token;

    TokenInfoQueryCallback(TokenInfoQuery registrar, String token) {
        this.registrar = registrar;
        this.token = token;
    }

    @Override
    public void onSuccess(PushUserInfo data) {
        registrar.notifyResult(PushResult.success(), data);
    }

    @Override
    public void onFailure(ToastPushException exception) {
        // 40401 maps to 105, the code for a token that was never registered, and every other
        // server error maps to 104.
        final int errorCode = (exception.getCode() == 40401 ? 105 : 104);
        // The log records the user id as its category, along with the token that was queried.
        registrar.logQuery(registrar.provider.getUserId(), token, "Failed to get tokeninfo.");

        PushResult result = new PushResult(errorCode, exception.getMessage(), exception);
        registrar.notifyResult(result, null);
    }
}
