// Stand-in for Google Sign-In (play-services-auth), written from the calls of gamebase's AuthGoogle; a test or the example gives it the account to sign in.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
