package com.pridalio.android.push;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pridalio.android.ServiceZone;

import java.util.concurrent.Callable;

import org.robolectric.util.ReflectionHelpers;

/**
 * Shared steps of the push tests.
 */
public final class PushTestSupport {
    public static final String APP_KEY = "test-app-key";

    private PushTestSupport() {
    }

    /**
     * Drops the library's singletons, which hold on to the application of the test that made them.
     */
    public static void reset() throws Exception {
        String[] singletons = {"com.pridalio.android.push.n", "com.pridalio.android.push.storage.PushPreferences",
            "com.pridalio.android.push.notification.NotifierImpl",
            "com.pridalio.android.push.notification.NotificationChannelManager",
            "com.pridalio.android.push.notification.NotificationPreferences",
            "com.pridalio.android.push.analytics.dispatcher.AnalyticsDispatcher"};
        for (String singleton : singletons) {
            ReflectionHelpers.setStaticField(Class.forName(singleton), "instance", null);
        }
    }

    public static void initialize(Context context) {
        n.initialize("FCM", PushConfig.newBuilder(context, APP_KEY).setServiceZone(ServiceZone.ALPHA).build());
    }

    /**
     * Runs the main looper until the condition holds (10 s at most).
     */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Registers the provider's token with the agreement and returns the registered information.
     */
    public static PushUserInfo register(Context context, PushAgreement agreement) throws Exception {
        final PushResult[] result = new PushResult[1];
        final PushUserInfo[] info = new PushUserInfo[1];
        n.registerToken(context, agreement, new RegisterCallback() {
            @Override
            public void onRegisterResult(PushResult r, PushUserInfo userInfo) {
                result[0] = r;
                info[0] = userInfo;
            }
        });
        await("registration", () -> result[0] != null);
        if (result[0].isFailure()) {
            throw new AssertionError("Registration failed: " + result[0]);
        }
        return info[0];
    }
}
