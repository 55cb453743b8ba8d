/*
 * Handles the server reply to token registration. On success it stores the raw provider token
 * under its push type, then looks up the registered token info using the returned string. On
 * failure it ends the flow with code 104.
 */
package com.pridalio.android.push.registration;

import com.pridalio.android.push.PushResult;
import com.pridalio.android.push.ToastPushException;
import com.pridalio.android.push.api.ApiCallback;
import com.pridalio.android.push.storage.PushPreferences;

class RegisterTokenCallback implements ApiCallback<String> {
    final ProviderTokenCallback owner;

    final String pushType;
    final String token;

    RegisterTokenCallback(ProviderTokenCallback owner, String pushType, String token) {
        this.owner = owner;
        this.pushType = pushType;
        this.token = token;
    }

    @Override
    public void onSuccess(String result) {
        // Store the token for this push type before querying the registered token info.
        PushPreferences.getInstance(owner.registrar.context).saveToken(owner.registrar.context, pushType, token);
        // The server's result string is used as the token to query. If it is empty,
        // requestTokenInfo answers 105 without sending a request.
        this.owner.registrar.requestTokenInfo(result, new RegisterResultListener(this));
    }

    @Override
    public void onFailure(ToastPushException exception) {
        final PushResult result = new PushResult(104, exception.getMessage(), exception);
        owner.registrar.notifyResult(result, null);
    }
}
