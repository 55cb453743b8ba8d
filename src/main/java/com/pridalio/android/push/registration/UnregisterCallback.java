/*
 * Completes Unregistrar.unregister. On success it clears the stored token for the provider's push
 * type and reports success along with the server's reply. On failure it logs the user id, token
 * and exception, then reports code 104 with no data.
 */
package com.pridalio.android.push.registration;

import com.pridalio.android.push.PushInstance;
import com.pridalio.android.push.PushResult;
import com.pridalio.android.push.ToastPushException;
import com.pridalio.android.push.api.ApiCallback;
import com.pridalio.android.push.storage.PushPreferences;

class UnregisterCallback implements ApiCallback<String> {
    private final Unregistrar registrar;
    private final String token;

    UnregisterCallback(Unregistrar registrar, String token) {
        this.registrar = registrar;
        this.token = token;
    }

    @Override
    public void onSuccess(String value) {
        // The token is no longer registered: forget it, so a second unregister ends early.
        PushInstance provider = registrar.provider;
        PushPreferences.getInstance(provider.getConfig().getContext())
            .saveToken(provider.getConfig().getContext(), provider.getPushProvider().getPushType(), null);
        // The server's reply string reaches the listener as the token argument of onCompleted.
        registrar.notifyResult(PushResult.success(), value);
    }

    @Override
    public void onFailure(ToastPushException exception) {
        final PushResult result = new PushResult(104, exception.getMessage(), exception);
        // The exception is passed to the log so that its stack is recorded before the failure is
        // posted.
        registrar.logUnregister("UNREGISTER", registrar.provider.getUserId(), token, "Failed to unregister token.", exception);

        registrar.notifyResult(result, null);
    }
}
