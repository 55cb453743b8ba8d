package com.pridalio.android.push;

import android.content.Context;

import com.pridalio.android.push.registration.PushRegistrar;
import com.pridalio.android.push.registration.TokenInfoQuery;
import com.pridalio.android.push.registration.Unregistrar;
import com.pridalio.android.push.storage.PushPreferences;
import com.pridalio.android.util.ThreadUtils;

/**
 * The push library's facade ("ToastPush"): initialize, then register, query or unregister the token.
 * Callbacks run on the main thread.
 */
public final class n {
    private static final String TAG = "ToastPush";

    private static PushInstance instance;

    private n() {
    }

    /**
     * Initializes the library for a push type ("FCM") and stores the app key and zone.
     */
    public static synchronized void initialize(String pushType, PushConfig config) {
        // Stored before anything else, so the app key and zone can be read back later from
        // preferences without this facade; TokenUpdateRequest takes its zone from there.
        PushPreferences preferences = PushPreferences.getInstance(config.getContext());
        preferences.setAppKey(config.getAppKey());
        preferences.setServiceZone(config.getServiceZone());

        // The provider is reused only when the push type is unchanged. The instance itself is
        // always replaced, so a repeated call still updates the config.
        PushService service = instance != null && instance.getPushProvider().getPushType().equals(pushType)
            ? instance.getPushProvider()
            : PushServiceFactory.<PushService>createPushService(config.getContext(), pushType);
        instance = new PushInstance(config, service);
        PushLog.info(TAG, "initialize(" + pushType + ", " + config + ")");
    }

    /**
     * Gets a token from the push provider and registers it on the push server with the agreement.
     */
    public static void registerToken(Context context, PushAgreement agreement, final RegisterCallback callback) {
        // Read through the synchronized getter so a call on another thread sees the instance that
        // initialize wrote.
        PushInstance pushInstance = getInstance();
        if (pushInstance == null) {
            // The not-initialized result also goes through the main thread, so callers get every
            // callback on one thread.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onRegisterResult(notInitialized(), null);
                }
            });
            return;
        }
        // The agreement is kept on the instance before the registration starts with it.
        pushInstance.setAgreement(agreement);
        new PushRegistrar(context.getApplicationContext(), pushInstance, agreement, callback).start();
    }

    /**
     * Queries the push server for the registered token's information.
     */
    public static void queryTokenInfo(Context context, final PushUserInfoCallback callback) {
        PushInstance pushInstance = getInstance();
        if (pushInstance == null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(notInitialized(), null);
                }
            });
            return;
        }
        new TokenInfoQuery(context.getApplicationContext(), pushInstance, callback).queryTokenInfo();
    }

    /**
     * Removes the registered token from the push server.
     */
    public static void unregisterToken(Context context, final ResultCallback callback) {
        PushInstance pushInstance = getInstance();
        if (pushInstance == null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onCompleted(notInitialized(), null);
                }
            });
            return;
        }
        new Unregistrar(context.getApplicationContext(), pushInstance, callback).unregister();
    }

    /**
     * Synchronized on the class, like initialize, so reads never see a half-done replacement.
     */
    private static synchronized PushInstance getInstance() {
        return instance;
    }

    private static PushResult notInitialized() {
        // Code 100 is the not-initialized result shared by the three entry points.
        return new PushResult(100, "ToastPush is not initialized. Call initialize first.");
    }
}
