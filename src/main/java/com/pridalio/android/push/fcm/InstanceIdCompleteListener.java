/*
 * Turns a completed FirebaseInstanceId task into a TokenResult and passes it to the callback.
 */
package com.pridalio.android.push.fcm;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

class InstanceIdCompleteListener implements OnCompleteListener<InstanceIdResult> {
    final InstanceIdTokenSource source;
    final TokenProvider.TokenResultCallback callback;

    InstanceIdCompleteListener(final InstanceIdTokenSource source, final TokenProvider.TokenResultCallback callback) {
        this.source = source;
        this.callback = callback;
    }

    @Override
    public void onComplete(Task<InstanceIdResult> task) {
        // The token stays null on failure or when the result is null. The task's exception is
        // passed on either way, so a successful task with no result gives a null token and a null
        // exception, which TokenResult treats as unsuccessful.
        String token = null;
        if (task.isSuccessful()) {
            InstanceIdResult result = task.getResult();
            if (result != null) {
                token = result.getToken();
            }
        }

        callback.onTokenResult(new TokenProvider.TokenResult(token, task.getException()));
    }
}
