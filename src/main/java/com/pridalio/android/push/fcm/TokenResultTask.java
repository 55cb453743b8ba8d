/*
 * Converts a TokenResult into the PushResult and token that the caller's TokenCallback expects.
 */
package com.pridalio.android.push.fcm;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.PushResult;

class TokenResultTask implements Runnable {
    final TokenResultListener owner;
    final TokenProvider.TokenResult result;

    TokenResultTask(final TokenResultListener owner, final TokenProvider.TokenResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        // On failure the task logs the error and reports code 101 with a null token. The message
        // gains the exception's text when there is an exception, as in "Fail to get a token caused
        // by timeout".
        if (!result.isSuccessful()) {
            Exception exception = result.getException();
            String errorMessage = "Fail to get a token";
            if (exception != null) {
                errorMessage += String.format(" caused by %s", exception.getMessage());
            }
            PushLog.error(FirebasePushService.TAG, errorMessage, exception);
            owner.callback.onTokenReceived(new PushResult(101,
                    errorMessage, exception), null);
            return;
        }

        String token = result.getToken();
        // Passing isSuccessful above already means the token is non-null, so the success result is
        // the one taken here.
        PushResult pushResult = token != null
                ? PushResult.success()
                : new PushResult(101, "Fail to get a token (token is null)");

        owner.callback.onTokenReceived(pushResult, token);
    }
}
