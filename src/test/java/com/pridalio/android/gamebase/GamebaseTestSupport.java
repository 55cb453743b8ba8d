package com.pridalio.android.gamebase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pridalio.android.gamebase.base.ActivityTracker;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.stubs.gateway.GatewayServer;
import com.pridalio.stubs.gateway.LaunchingApis;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shared steps of the Gamebase tests: the gateway stand-in with the launching handler and one app, the app
 * start as the OS runs it, and initialize.
 * <pre>
 *   GamebaseTestSupport support = GamebaseTestSupport.start();   // in @Before; support.stop() in @After
 *   AuthApis.install(support.server);                            // the area's own handler
 *   Activity activity = support.initialize();                    // asserts success
 * </pre>
 */
public final class GamebaseTestSupport {
    /**
     * Every test registers its app under this ID, and the launching handler answers only for
     * registered apps.
     */
    public static final String APP_ID = "test-app";
    public static final String APP_VERSION = "1.0.0";

    public final GatewayServer server = new GatewayServer();
    public final LaunchingApis launching;
    /** The registered app: change its status, app keys ... before initialize. */
    public final LaunchingApis.App app;

    private GamebaseTestSupport() {
        launching = LaunchingApis.install(server);
        app = launching.addApp(APP_ID);
        app.appKeys.put("iap", "test-iap-key");
        app.appKeys.put("push", "test-push-key");
    }

    /**
     * Starts the gateway (the system property points the SDK at it) and runs the app start as the OS does:
     * the SDK's singletons drop the application of an earlier test first.
     */
    public static GamebaseTestSupport start() throws Exception {
        // The handlers and the app are registered before the server starts, so the first request
        // already finds them.
        GamebaseTestSupport support = new GamebaseTestSupport();
        support.server.start();
        // These resets must come before setupContentProvider, which runs the app start; with
        // "initialized" still true from an earlier test, the provider would skip registering this
        // test's application.
        forgetApplication();
        ReflectionHelpers.setField(ComponentRegistry.getInstance(), "initialized", false);
        ReflectionHelpers.<java.util.concurrent.atomic.AtomicBoolean>getStaticField(ActivityTracker.class, "registered").set(false);
        ReflectionHelpers.<java.util.concurrent.atomic.AtomicInteger>getStaticField(ActivityTracker.class, "startedActivityCount").set(0);
        // Creates the provider and calls its onCreate, as the OS does before any activity starts.
        Robolectric.setupContentProvider(GamebaseInitProvider.class);
        return support;
    }

    public void stop() throws Exception {
        // The heartbeat singleton outlives the test: it stops and forgets this test's user.
        HeartbeatManager.getInstance().stop();
        ReflectionHelpers.setField(HeartbeatManager.getInstance(), "authToken", null);
        GamebaseContext.getInstance().disconnect();
        server.stop();
        // The next test's start sets these singletons again, so they are cleared here too and no
        // test keeps the previous test's application.
        forgetApplication();
    }

    /** Drops the singletons that hold on to a test's application, so the next test's app start sets them. */
    private static void forgetApplication() {
        ReflectionHelpers.setField(ComponentRegistry.getInstance(), "context", null);
        ReflectionHelpers.setStaticField(PreferencesUtil.class, "instance", null);
    }

    public static GamebaseConfiguration configuration(String appId) {
        return GamebaseConfiguration.newBuilder(appId, APP_VERSION, "GG").build();
    }

    /** Starts a resumed activity and initializes Gamebase on it; fails unless initialize succeeds. */
    public Activity initialize() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Result<LaunchingInfo> result = initialize(activity, configuration(APP_ID));
        // Both parts are checked, so a callback with no error and no data also fails, and the
        // message shows the error if there was one.
        assertTrue("initialize failed: " + result.error, result.error == null && result.data != null);
        return activity;
    }

    /** Calls Gamebase.initialize and waits (bounded) for its callback. */
    public static Result<LaunchingInfo> initialize(Activity activity, GamebaseConfiguration configuration) throws Exception {
        Result<LaunchingInfo> result = new Result<>();
        Gamebase.initialize(activity, configuration, result::set);
        result.await();
        return result;
    }

    /** A callback's result; await() runs the main looper until it came. */
    public static final class Result<T> {
        /**
         * done is set only after data and error are written, so a reader that sees true also sees
         * both values.
         */
        private final AtomicReference<Boolean> done = new AtomicReference<>(false);
        public volatile T data;
        public volatile GamebaseException error;

        public void set(T data, GamebaseException error) {
            this.data = data;
            this.error = error;
            done.set(true);
        }

        public void set(GamebaseException error) {
            set(null, error);
        }

        public Result<T> await() throws Exception {
            waitFor(done::get);
            return this;
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10,000 ms. The condition is checked before the deadline, so a condition
        // already true never times out.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Callbacks are posted to the paused main looper and run only when it is idled. The
            // sleep gives the gateway's threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Runs the tasks posted after the condition became true, such as the rest of a callback.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
