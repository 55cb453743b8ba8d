/*
 * Fetches the token through the FirebaseInstanceId API. Completion runs on the given executor and
 * is reported by InstanceIdCompleteListener.
 */
package com.pridalio.android.push.fcm;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.concurrent.Executor;

class InstanceIdTokenSource implements TokenProvider {
    private final FirebaseInstanceId instanceId;

    InstanceIdTokenSource() {
        // If the instance-id library is absent, this raises NoClassDefFoundError, which
        // TokenProviderFactory catches in order to fall back.
        this(FirebaseInstanceId.getInstance());
    }

    InstanceIdTokenSource(FirebaseInstanceId instanceIdToUse) {
        instanceId = instanceIdToUse;
    }

    @Override
    public void fetchToken(Executor executor,
                           TokenResultCallback callback) {
        instanceId.getInstanceId()
                .addOnCompleteListener(executor,
                        new InstanceIdCompleteListener(this, callback));
    }
}
