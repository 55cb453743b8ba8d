/*
 * Immutable bundle of a push token, the application context, an optional ClientConfiguration, and
 * an app id and secret, built through the nested Builder. The Builder constructor requires the
 * context and the token; the other three stay null unless their setters are called.
 */
package com.pridalio.android.push;

import android.content.Context;

import com.pridalio.android.ClientConfiguration;

/**
 * What a {@link PushClient} is rebuilt from when the provider replaces a token: the token it holds
 * and the app it belongs to.
 */
public class PushConfiguration {
    private final Context context;
    /**
     * Final, so a changed token needs a new configuration. PushClient copies this value once when
     * it is built and then tracks later changes in its own field.
     */
    private final String token;
    private final ClientConfiguration clientConfiguration;
    private final String appId;
    private final String appSecret;

    private PushConfiguration(Builder builder) {
        context = builder.context;
        token = builder.token;
        clientConfiguration = builder.clientConfiguration;
        appId = builder.appId;
        appSecret = builder.appSecret;
    }

    public Context getContext() {
        return context;
    }

    public String getToken() {
        return token;
    }

    public ClientConfiguration getClientConfiguration() {
        return clientConfiguration;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public static class Builder {
        private final Context context;
        private final String token;
        private ClientConfiguration clientConfiguration;
        private String appId;
        private String appSecret;

        public Builder(Context context, String token) {
            // Keeps the application context rather than the one passed in, so an Activity given
            // here is not held. The passed context must not be null, because getApplicationContext
            // is called on it.
            this.context = context.getApplicationContext();
            this.token = token;
        }

        public Builder setClientConfiguration(ClientConfiguration clientConfiguration) {
            this.clientConfiguration = clientConfiguration;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public PushConfiguration build() {
            return new PushConfiguration(this);
        }
    }
}
