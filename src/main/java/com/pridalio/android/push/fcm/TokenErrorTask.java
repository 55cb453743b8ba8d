/*
 * Delivers an exception as a failed TokenResult with a null token, wrapped as a Runnable so
 * MessagingTokenSource can run it on its executor.
 */
package com.pridalio.android.push.fcm;

class TokenErrorTask implements Runnable {
    final MessagingTokenSource source;
    final TokenProvider.TokenResultCallback callback;
    final Exception exception;

    TokenErrorTask(final MessagingTokenSource source, final TokenProvider.TokenResultCallback callback, final Exception e) {
        this.source = source;
        this.callback = callback;
        this.exception = e;
    }

    @Override
    public void run() {
        callback.onTokenResult(new TokenProvider.TokenResult(null, this.exception));
    }
}
