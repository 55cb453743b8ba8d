package com.pridalio.android.push;

import android.content.Context;

/**
 * A push provider (e.g. FCM). Implementations are created by {@link PushServiceFactory} through a
 * public constructor taking a Context.
 */
public abstract class PushService {
    protected final Context context;

    /**
     * Subclasses must keep a public constructor taking only a Context, because the factory calls
     * it.
     */
    public PushService(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Requests the provider's token; the callback runs once, on the main thread.
     */
    public abstract void requestToken(Context context, TokenCallback callback);

    public abstract String getPushType();
}
