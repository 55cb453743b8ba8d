/*
 * Turns a completed FirebaseMessaging getToken task into a TokenResult and passes it to the
 * callback.
 */
package com.pridalio.android.push.fcm;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class MessagingTokenListener implements OnCompleteListener<String> {

    final MessagingTokenSource source;
    final TokenProvider.TokenResultCallback callback;

    MessagingTokenListener(final MessagingTokenSource source, final TokenProvider.TokenResultCallback callback) {
        this.source = source;
        this.callback = callback;
    }

    @Override
    public void onComplete(Task<String> task) {
        // A failed task gives a null token along with its exception. A successful task can still
        // give a null token, which TokenResult reports as unsuccessful.
        String token = task.isSuccessful() ? task.getResult() : null;
        callback.onTokenResult(new TokenProvider.TokenResult(token, task.getException()));
    }
}
