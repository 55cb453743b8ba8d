/*
 * Sends the token-info lookup that follows registration, success or failure, to the registrar's
 * main-thread notification, which ends the registration flow.
 */
package com.pridalio.android.push.registration;

import com.pridalio.android.push.PushResult;
import com.pridalio.android.push.PushUserInfo;
import com.pridalio.android.push.PushUserInfoCallback;

class RegisterResultListener implements PushUserInfoCallback {
    final RegisterTokenCallback parent;

    RegisterResultListener(RegisterTokenCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(PushResult result, PushUserInfo data) {
        parent.owner.registrar.notifyResult(result, data);
    }
}
