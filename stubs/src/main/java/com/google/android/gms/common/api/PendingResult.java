// Stand-in for Google Sign-In (play-services-auth), written from the calls of gamebase's AuthGoogle; a test or the example gives it the account to sign in.
package com.google.android.gms.common.api;

/** A finished call's result, handed to the callback as soon as one is set. */
public final class PendingResult<R> {
    private final R result;

    public PendingResult(R result) { this.result = result; }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
