/*
 * Defines asynchronous token fetching. A provider takes an executor and a callback, and the
 * callback receives a TokenResult that holds the token or the exception.
 */
package com.pridalio.android.push.fcm;

import java.util.concurrent.Executor;

interface TokenProvider {
    void fetchToken(Executor executor, TokenResultCallback callback);

    class TokenResult {
        private final String token;
        private final Exception exception;

        TokenResult(final String token, final Exception exception) {
            this.token = token;
            this.exception = exception;
        }

        public boolean isSuccessful() {
            // Success needs both a token and no exception; a null token with no exception still
            // counts as a failure.
            return token != null && exception == null;
        }

        public Exception getException() {
            return exception;
        }

        public String getToken() {
            return token;
        }
    }

    interface TokenResultCallback {
        void onTokenResult(TokenResult result);
    }
}
