/*
 * Continues PushRegistrar after the stored-token lookup. It fills in a missing user id and
 * agreement from the server's data, then always asks the provider for a new token unless the
 * lookup failed outright.
 */
package com.pridalio.android.push.registration;

import com.pridalio.android.push.PushAgreement;
import com.pridalio.android.push.PushResult;
import com.pridalio.android.push.PushUserInfo;
import com.pridalio.android.push.PushUserInfoCallback;
import com.pridalio.android.util.StringUtils;

class RequestTokenListener implements PushUserInfoCallback {

    final PushRegistrar registrar;

    RequestTokenListener(PushRegistrar registrar) {
        this.registrar = registrar;
    }

    @Override
    public void onResult(PushResult result, PushUserInfo data) {
        // Code 105 means the token was never registered. It falls through with null data, so a
        // fresh token is requested with nothing filled in.
        if (result.isFailure() && result.getCode() != 105) {
            registrar.notifyResult(result, null);
            return;
        }

        if (data != null) {
            String token = data.getUid();
            if (StringUtils.isNullOrEmpty(registrar.token)) {
                registrar.token = token;
            }

            PushAgreement agreement = data.getAgreement();
            if (registrar.pushSettings == null) {
                registrar.pushSettings = agreement;
            }
        }

        registrar.requestToken();
    }

}
