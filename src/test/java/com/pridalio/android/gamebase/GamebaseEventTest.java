/*
 * Tests Gamebase's three listener channels (event handlers, observers and server push listeners)
 * against a local server with AuthApis and PresenceApis. The tests cover heartbeats, kickout
 * pushes, background delivery, revoked sessions, network changes, launching changes, bans and
 * listener removal. setUp registers one listener per channel, each appending to its own
 * thread-safe list, and tearDown removes every registered listener so that no test's lists hear
 * the next test. Heartbeats are not awaited in real time: runScheduledHeartbeat finds the periodic
 * task in the shared executor's queue and runs it directly. heartbeats() counts the server's
 * heartbeat calls for the current user. Background and foreground come from pausing/stopping and
 * restarting the one ActivityController.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.event.GamebaseEventHandler;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.observer.ObserverMessage;
import com.pridalio.android.gamebase.observer.heartbeat.HeartbeatAlertActivity;
import com.pridalio.android.gamebase.serverpush.ServerPushEvent;
import com.pridalio.android.gamebase.serverpush.ServerPushEventMessage;
import com.pridalio.android.gamebase.serverpush.kickout.KickoutAlertActivity;
import com.pridalio.stubs.gateway.AuthApis;
import com.pridalio.stubs.gateway.PresenceApis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class GamebaseEventTest {
    private GamebaseTestSupport support;
    private AuthApis auth;
    private PresenceApis presence;
    /**
     * One plain activity, set up in setUp. Its pause/stop and start/resume move the app between
     * background and foreground.
     */
    private ActivityController<Activity> controller;
    /**
     * Copy-on-write lists, because callbacks may be added from other threads while the test thread
     * streams over the lists.
     */
    private final List<GamebaseEventMessage> events = new CopyOnWriteArrayList<>();
    private final List<ObserverMessage> observed = new CopyOnWriteArrayList<>();
    private final List<ServerPushEventMessage> pushes = new CopyOnWriteArrayList<>();
    /**
     * Each listener is a field, so the same instance can be passed to the remove methods in
     * removedHandlersHearNothing.
     */
    private final GamebaseEventHandler eventHandler = events::add;
    private final Observer observer = observed::add;
    private final ServerPushEvent pushEvent = pushes::add;

    @Before
    public void setUp() throws Exception {
        support = GamebaseTestSupport.start();
        auth = AuthApis.install(support.server);
        // PresenceApis is given the same AuthApis instance that handles the login and the ban.
        presence = PresenceApis.install(support.server, auth);
        Map<String, Object> guest = new HashMap<>();
        guest.put("clientId", "guest-client");
        support.app.idPs.put("guest", guest);
        controller = Robolectric.buildActivity(Activity.class).setup();
        Gamebase.addEventHandler(eventHandler);
        Gamebase.addObserver(observer);
        Gamebase.addServerPushEvent(pushEvent);
    }

    @After
    public void tearDown() throws Exception {
        // Removing every listener keeps this test's lists from receiving callbacks during later
        // tests.
        Gamebase.removeAllEventHandler();
        Gamebase.removeAllObserver();
        Gamebase.removeAllServerPushEvent();
        support.stop();
    }

    /** Initializes (ban popups as given) and logs in as a guest; the first heartbeat goes out at once. */
    private String initializeAndLogin(boolean popups) throws Exception {
        GamebaseConfiguration configuration = GamebaseConfiguration.newBuilder(GamebaseTestSupport.APP_ID,
            GamebaseTestSupport.APP_VERSION, "GG").enablePopup(popups).build();
        assertNull(GamebaseTestSupport.initialize(controller.get(), configuration).error);
        GamebaseTestSupport.Result<AuthToken> login = new GamebaseTestSupport.Result<>();
        Gamebase.login(controller.get(), "guest", login::set);
        assertNull(login.await().error);
        // Waiting for the first heartbeat gives later counts a known baseline.
        GamebaseTestSupport.waitFor(() -> heartbeats() >= 1);
        return Gamebase.getUserID();
    }

    /** The heartbeats of the logged-in user (a retry left from an earlier test carries another user). */
    private int heartbeats() {
        // With no user logged in, userId is null; optString gives "" for a missing field and
        // "".equals(null) is false, so the count is 0.
        String userId = Gamebase.getUserID();
        return (int) support.server.getCalls("presence", "heartbeat").stream()
            .filter(call -> call.payload.optString("userId").equals(userId)).count();
    }

    /** Runs the heartbeat schedule's next beat now, as its 120 s period would; false if it is cancelled. */
    private boolean runScheduledHeartbeat() {
        // Relies on the registry's executor being a ScheduledThreadPoolExecutor; its queue holds
        // the scheduled tasks that have not yet run.
        ScheduledThreadPoolExecutor executor = (ScheduledThreadPoolExecutor) ComponentRegistry.getInstance().getExecutor();
        for (Runnable task : executor.getQueue()) {
            RunnableScheduledFuture<?> future = (RunnableScheduledFuture<?>) task;
            // Running a periodic task directly runs one beat and puts it back in the queue for its
            // next period, so the schedule stays in place. A cancelled task is skipped, so a
            // stopped schedule gives false.
            if (future.isPeriodic() && !future.isCancelled()) {
                future.run();
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the earliest event of the category, after waiting until at least one has arrived.
     */
    private GamebaseEventMessage event(String category) throws Exception {
        GamebaseTestSupport.waitFor(() -> events.stream().anyMatch(e -> e.category.equals(category)));
        return events.stream().filter(e -> e.category.equals(category)).findFirst().get();
    }

    @Test
    public void aHeartbeatGoesOutWhileLoggedInInTheForegroundAndNoneInTheBackground() throws Exception {
        String userId = initializeAndLogin(false);

        // The baseline, so the check after the manual beat looks for exactly one more call.
        int sent = heartbeats();
        assertTrue(runScheduledHeartbeat());
        // The beat's server call is asynchronous, so the test waits for the count instead of
        // asserting at once.
        GamebaseTestSupport.waitFor(() -> heartbeats() == sent + 1);
        assertNotNull(presence.getLastHeartbeat(userId));

        // Going to the background must cancel the periodic task, so runScheduledHeartbeat finds
        // none.
        controller.pause().stop();
        assertTrue(!runScheduledHeartbeat());
        // The sleep leaves time for any stray beat to reach the server before the count is checked
        // to still be sent + 1.
        Thread.sleep(200);
        assertEquals(sent + 1, heartbeats());
    }

    @Test
    public void aKickoutPushWithLogoutEndsTheSessionShowsTheAlertAndReachesTheHandlers() throws Exception {
        initializeAndLogin(false);
        // The popup JSON has a default language and an English title and message; the alert
        // activity must receive the English message.
        JSONObject popup = new JSONObject().put("defaultLanguage", "en").put("messages",
            new JSONObject().put("en", new JSONObject().put("title", "Signed out").put("message", "Signed in elsewhere")));
        assertEquals(1, support.server.pushServerMessage("appKickout", true, false, true, true,
            new JSONObject().put("popup", popup)));

        Application app = RuntimeEnvironment.getApplication();
        // The alert is started from the application, not from the test's activity, so the
        // application's shadow is polled.
        GamebaseTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(KickoutAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("Signed in elsewhere", alert.getStringExtra("alertMessage"));
        // Logout runs asynchronously: the user id must become null and the server must have seen a
        // gateway logout call.
        GamebaseTestSupport.waitFor(() -> Gamebase.getUserID() == null);
        assertTrue(!support.server.getCalls("gateway", "logout").isEmpty());

        // Building the alert activity shows the dialog. The positive button is clicked and the
        // main looper idled, so the click's work runs before destroy.
        ActivityController<KickoutAlertActivity> shown = Robolectric.buildActivity(KickoutAlertActivity.class, alert).setup();
        assertEquals("Signed out", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shown.destroy();

        // The kickout must reach the handlers in three forms: a serverPushAppKickout event holding
        // the message, a MessageReceived event and a push listener call.
        assertTrue(event("serverPushAppKickout").data.contains("Signed in elsewhere"));
        GamebaseTestSupport.waitFor(() -> pushes.stream().anyMatch(p -> p.type.equals("appKickout")));
        assertTrue(events.stream().anyMatch(e -> e.category.equals("serverPushAppKickoutMessageReceived")));
        // After the kickout's logout, no live heartbeat schedule is left.
        assertTrue(!runScheduledHeartbeat());
    }

    @Test
    public void aPushArrivingInTheBackgroundReachesTheEventOnlyBackInTheForeground() throws Exception {
        assertNull(GamebaseTestSupport.initialize(controller.get(),
            GamebaseTestSupport.configuration(GamebaseTestSupport.APP_ID)).error);
        controller.pause().stop();

        // The push arrives while the app is stopped. The sleep and looper idle give delivery its
        // chance, and the push list must still be empty.
        support.server.pushServerMessage("notice", false, false, false, false, new JSONObject().put("result", "Hi"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pushes.isEmpty());

        // Back in the foreground, the held push must reach both the event handler and the push
        // listener, with "Hi" as its data.
        controller.start().resume();
        assertTrue(event("serverPushNotice").data.contains("Hi"));
        assertEquals("Hi", pushes.get(0).data);
    }

    @Test
    public void aRevokedSessionOnTheHeartbeatLogsOutWithTheLoggedOutEvent() throws Exception {
        initializeAndLogin(false);
        // Revoking the current access token on the presence side makes the next heartbeat find the
        // session revoked.
        presence.revoke(Gamebase.getAccessToken());

        assertTrue(runScheduledHeartbeat());
        // The loggedOut event's data is JSON whose "extras" string must contain 3011.
        assertTrue(new JSONObject(event("loggedOut").data).getString("extras").contains("3011"));
        GamebaseTestSupport.waitFor(() -> Gamebase.getUserID() == null);
    }

    @Test
    public void aNetworkChangeReachesTheObserverAndTheEventHandler() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network is made active, then CONNECTIVITY_ACTION is broadcast; this
        // test does not initialize the SDK.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so it is idled before the lists are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("network", observed.get(0).type);
        // The observer's code arrives as a Number in the data map; the event carries the same code
        // and "mobile" as its message, in JSON.
        assertEquals(0, ((Number) observed.get(0).data.get("code")).intValue());
        JSONObject data = new JSONObject(event("observerNetwork").data);
        assertEquals(0, data.getInt("code"));
        assertEquals("mobile", data.getString("message"));
    }

    @Test
    public void aLaunchingStatusChangeSeenOnReturningToTheForegroundReachesTheObserver() throws Exception {
        assertNull(GamebaseTestSupport.initialize(controller.get(),
            GamebaseTestSupport.configuration(GamebaseTestSupport.APP_ID)).error);
        // A maintenance window that is open now: it began a second ago and ends an hour from now.
        support.app.maintenanceBegin = System.currentTimeMillis() - 1000;
        support.app.maintenanceEnd = System.currentTimeMillis() + 3600000;

        // Leaving and re-entering the foreground is what makes the SDK see the new launching
        // status 303.
        controller.pause().stop();
        controller.start().resume();
        // A change to 200 left from an earlier start may come first: the one that counts is the maintenance.
        GamebaseTestSupport.waitFor(() -> events.stream().anyMatch(e -> e.category.equals("observerLaunching")
            && e.data.contains("303")));
        assertEquals("launching", observed.stream().filter(o -> o.type.equals("launching")).findFirst().get().type);
        assertEquals(303, Gamebase.Launching.getLaunchingStatus());
    }

    @Test
    public void aBanAnswerToTheHeartbeatReachesTheObserverWithTheAlert() throws Exception {
        String userId = initializeAndLogin(true);
        // Banning the logged-in user on the auth side makes the next heartbeat answer with a ban.
        auth.ban(userId, "Cheating");

        assertTrue(runScheduledHeartbeat());
        Application app = RuntimeEnvironment.getApplication();
        GamebaseTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(HeartbeatAlertActivity.class.getName(), alert.getComponent().getClassName());
        // The observer must not hear the ban while the alert is still open.
        assertTrue(observed.stream().noneMatch(o -> o.type.equals("heartbeat")));

        // Destroying the alert activity is what releases the heartbeat message with code 7 to the
        // observer and the event handler.
        Robolectric.buildActivity(HeartbeatAlertActivity.class, alert).setup().destroy();
        GamebaseTestSupport.waitFor(() -> observed.stream().anyMatch(o -> o.type.equals("heartbeat")));
        ObserverMessage ban = observed.stream().filter(o -> o.type.equals("heartbeat")).findFirst().get();
        assertEquals(7, ((Number) ban.data.get("code")).intValue());
        assertEquals(7, new JSONObject(event("observerHeartbeat").data).getInt("code"));
    }

    @Test
    public void removedHandlersHearNothing() throws Exception {
        initializeAndLogin(false);
        Gamebase.removeEventHandler(eventHandler);
        Gamebase.removeObserver(observer);
        Gamebase.removeServerPushEvent(pushEvent);
        // Clearing the lists drops the callbacks from initialization and login, so any entry after
        // this point would come from the removed listeners.
        events.clear();
        observed.clear();

        support.server.pushServerMessage("appKickout", false, false, false, false, null);
        // Calls the network manager's status listener directly with 2, without any broadcast.
        GamebaseNetworkManager.getInstance().statusListener.onNetworkChanged(2);
        // The sleep and looper idle give every pending callback time to run before all three lists
        // are checked to be empty.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.isEmpty());
        assertTrue(observed.isEmpty());
        assertTrue(pushes.isEmpty());
    }
}
