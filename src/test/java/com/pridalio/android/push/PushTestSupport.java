package com.pridalio.android.push;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.pridalio.android.DebugConfig;
import com.pridalio.android.ServiceZone;
import com.pridalio.android.lifecycle.ActivityLifecycleTracker;
import com.pridalio.android.lifecycle.ForegroundChecker;
import com.pridalio.android.push.fcm.FirebasePushInitProvider;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shared steps of the push tests.
 */
public final class PushTestSupport {
    public static final String APP_KEY = "test-app-key";

    private PushTestSupport() {
    }

    /**
     * Drops the library's singletons, which hold on to the application of the test that made them, and
     * starts the push init provider for this test's application; no user is logged in.
     */
    public static void reset() throws Exception {
        // Each class must keep its singleton in a static field named "instance"; a class that no
        // longer resolves or lacks the field makes reflection throw and fails every test that
        // calls reset.
        String[] singletons = {"com.pridalio.android.push.n", "com.pridalio.android.push.storage.PushPreferences",
            "com.pridalio.android.push.notification.NotifierImpl",
            "com.pridalio.android.push.notification.NotificationChannelManager",
            "com.pridalio.android.push.notification.NotificationPreferences",
            "com.pridalio.android.push.analytics.dispatcher.AnalyticsDispatcher"};
        for (String singleton : singletons) {
            ReflectionHelpers.setStaticField(Class.forName(singleton), "instance", null);
        }
        // Listeners from an earlier test's provider would still be called; the list is cleared
        // before the provider below is set up so only its own listeners remain.
        ReflectionHelpers.<java.util.List<?>>getStaticField(ActivityLifecycleTracker.class, "sListeners").clear();
        leaveForeground();
        // With no user id, registration sends the device id as the uid, which ToastPushTest
        // checks.
        DebugConfig.setUserId(null);
        // Started as the OS starts it: follows the activities and hooks the launch handler.
        Robolectric.setupContentProvider(FirebasePushInitProvider.class);
    }

    /**
     * Forgets the activities a test started, so the app counts as in the background again.
     */
    public static void leaveForeground() {
        ReflectionHelpers.<java.util.Set<?>>getStaticField(ForegroundChecker.class, "sStarted").clear();
    }

    public static void initialize(Context context) {
        // Every test uses the FCM push type, the ALPHA zone and APP_KEY; the stub server's token
        // lookups must use the same APP_KEY.
        n.initialize("FCM", PushConfig.newBuilder(context, APP_KEY).setServiceZone(ServiceZone.ALPHA).build());
    }

    /**
     * Runs the main looper until the condition holds (10 s at most).
     */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        // Wall-clock deadline of 10000 ms. Callbacks posted to the main looper only run when the
        // test idles it, so each pass idles it before checking again; the 5 ms sleep gives
        // background threads time without a busy spin.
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
     * A small PNG image.
     */
    public static byte[] png() throws java.io.IOException {
        // A blank 64x64 ARGB image; its pixels are never checked, the tests only need a valid PNG
        // to serve as a large icon.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Registers the provider's token with the agreement and returns the registered information.
     */
    public static PushUserInfo register(Context context, PushAgreement agreement) throws Exception {
        // One-element arrays let the anonymous callback hand values back. A non-null result is the
        // completion signal, and info[0] is written in the same call just before, so it is set
        // once the wait ends.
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
        // Fails with the result's own text rather than letting a null info surface later in the
        // test.
        if (result[0].isFailure()) {
            throw new AssertionError("Registration failed: " + result[0]);
        }
        return info[0];
    }
}
