/*
 * Chooses a single TokenProvider and keeps it for every later request.
 */
package com.pridalio.android.push.fcm;

class TokenProviderFactory {
    private static class Holder {
        /**
         * The holder class is initialized on first access, so the choice is made once. The
         * instance-id source is preferred, and the messaging source is used when the instance-id
         * classes cannot be loaded.
         */
        static final TokenProvider INSTANCE = createTokenProvider();
    }

    static synchronized TokenProvider getTokenProvider() {
        return Holder.INSTANCE;
    }

    private static TokenProvider createTokenProvider() {
        try {
            return new InstanceIdTokenSource();
        } catch (NoClassDefFoundError ex) {
            return new MessagingTokenSource();
        }
    }
}
