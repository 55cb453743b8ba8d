/*
 * Checks Gamebase push under Robolectric, from registration and queries to incoming FCM messages,
 * notification clicks and notification permission. Each test starts from an initialized Gamebase
 * with a guest login, wired to the gateway from GamebaseTestSupport and to a PushServer. One
 * handler collects every SDK event into a list. Because delivery runs on the main looper, tests
 * poll that list and the shadow NotificationManager through GamebaseTestSupport.waitFor. setUp
 * keeps a fixed order: push state is reset and both servers are started before initialize, and the
 * guest login must succeed before any push call.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushAgreement;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;
import com.pridalio.android.gamebase.event.GamebaseEventHandler;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.event.data.PushMessage;
import com.pridalio.android.gamebase.push.GamebasePushInitProvider;
import com.pridalio.android.gamebase.push.fcm.PushFCMListener;
import com.pridalio.android.push.PushMessageHandler;
import com.pridalio.android.push.PushTestSupport;
import com.pridalio.android.push.fcm.FirebaseMessageReceiver;
import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.notification.action.NotificationActionReceiver;
import com.pridalio.stubs.gateway.AuthApis;
import com.pridalio.stubs.push.PushServer;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamebasePushTest {
    /**
     * Holds the token records that registerPush sends; tests read them back with getTokenInfo,
     * keyed by push app key and FCM token.
     */
    private final PushServer pushServer = new PushServer();
    /**
     * A copy-on-write list lets the handler add events while the test thread polls size() and
     * get().
     */
    private final List<GamebaseEventMessage> events = new CopyOnWriteArrayList<>();
    /**
     * Added in setUp and removed in tearDown, so events raised after a test ends don't land in
     * this instance's list.
     */
    private final GamebaseEventHandler handler = events::add;
    private GamebaseTestSupport support;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Resets push library state shared between tests before any server or SDK starts.
        PushTestSupport.reset();
        pushServer.start();
        support = GamebaseTestSupport.start();
        AuthApis.install(support.server);
        // Gives the launching app a guest IdP entry, so the guest login at the end of setUp has a
        // provider to use.
        support.app.idPs.put("guest", Collections.<String, Object>singletonMap("clientId", "guest-client"));
        // Runs the push module's content provider after start() has run the core one, as an app
        // launch would.
        Robolectric.setupContentProvider(GamebasePushInitProvider.class);
        Gamebase.addEventHandler(handler);
        activity = support.initialize();
        GamebaseTestSupport.Result<AuthToken> login = new GamebaseTestSupport.Result<>();
        Gamebase.login(activity, "guest", login::set);
        // Push registration is tied to the logged-in user, which the first test compares with the
        // stored token record.
        assertNull(login.await().error);
    }

    @After
    public void tearDown() throws Exception {
        Gamebase.removeEventHandler(handler);
        PushTestSupport.leaveForeground();
        support.stop();
        pushServer.stop();
    }

    /**
     * Picks the three-argument registerPush when options is null and the four-argument one
     * otherwise, then blocks on await until the callback sets data or error.
     */
    private GamebaseTestSupport.Result<Void> register(PushConfiguration configuration,
            GamebaseNotificationOptions options) throws Exception {
        GamebaseTestSupport.Result<Void> result = new GamebaseTestSupport.Result<>();
        if (options == null) {
            Gamebase.Push.registerPush(activity, configuration, result::set);
        } else {
            Gamebase.Push.registerPush(activity, configuration, options, result::set);
        }
        return result.await();
    }

    @Test
    public void registerPushThenQueryPushAndQueryTokenInfoGiveBackTheAgreement() throws Exception {
        // The three flags come back from queryPush as pushEnabled, adAgreement and
        // adAgreementNight, in that order.
        assertNull(register(new PushConfiguration(true, true, false), null).error);

        // getResult is read without waiting; it relies on the token task having completed during
        // registration.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // The record sits under the push app key that GamebaseTestSupport gives the app, together
        // with the device token.
        JSONObject stored = pushServer.getTokenInfo("test-push-key", token);
        assertEquals(Gamebase.getUserID(), stored.getString("uid"));
        GamebaseTestSupport.Result<PushConfiguration> query = new GamebaseTestSupport.Result<>();
        Gamebase.Push.queryPush(activity, query::set);
        PushConfiguration configuration = query.await().data;
        assertTrue(configuration.pushEnabled);
        assertTrue(configuration.adAgreement);
        assertFalse(configuration.adAgreementNight);
        GamebaseTestSupport.Result<GamebasePushTokenInfo> info = new GamebaseTestSupport.Result<>();
        Gamebase.Push.queryTokenInfo(activity, info::set);
        GamebasePushTokenInfo tokenInfo = info.await().data;
        assertEquals(token, tokenInfo.getToken());
        assertEquals(Gamebase.getUserID(), tokenInfo.getUserId());
        // Compared with equals, so all three agreement flags must match those of the registration.
        assertEquals(new GamebasePushAgreement(true, true, false), tokenInfo.getAgreement());
    }

    @Test
    public void registerPushFailsWithoutAConfigurationOrAPushServerAndWhenLoggedOut() throws Exception {
        // A null configuration is rejected with code 3.
        assertEquals(3, register(null, null).error.getCode());

        // Points the push host property at an address this test expects to be unreachable.
        System.setProperty(PushServer.HOST_PROPERTY, "http://127.0.0.1:1");
        GamebaseException unreachable = register(new PushConfiguration(true), null).error;
        assertEquals(GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR, unreachable.getCode());
        // The outer error is PUSH_EXTERNAL_LIBRARY_ERROR, and its cause carries the code 104.
        assertEquals(104, ((GamebaseException) unreachable.getCause()).getCode());

        GamebaseTestSupport.Result<Void> logout = new GamebaseTestSupport.Result<>();
        Gamebase.logout(activity, logout::set);
        assertNull(logout.await().error);
        // After logout, the same registration fails with code 2.
        assertEquals(2, register(new PushConfiguration(true), null).error.getCode());
    }

    @Test
    public void getNotificationOptionsAfterARegisterWithOptions() throws Exception {
        GamebaseNotificationOptions options = GamebaseNotificationOptions.newBuilder().enableForeground(true)
            .enableBadge(false).setPriority(Notification.PRIORITY_HIGH)
            .setSmallIconName("toast_push_ic_notification").build();
        assertNull(register(new PushConfiguration(true), options).error);

        // Reads back, with no callback, the options stored by the registration above.
        GamebaseNotificationOptions read = Gamebase.Push.getNotificationOptions(activity);
        assertTrue(read.isForegroundEnabled());
        assertFalse(read.isBadgeEnabled());
        assertEquals(Notification.PRIORITY_HIGH, read.getPriority());
        assertEquals("toast_push_ic_notification", read.getSmallIconName());
    }

    @Test
    public void aMessageArrivingItsClickAndItsButtonReachTheEventHandler() throws Exception {
        // Registers Activity as the launcher; the click step below starts an Activity from the
        // notification's saved content intent.
        registerLauncher();
        // Out of foreground, so the message below is reported with isForeground false.
        PushTestSupport.leaveForeground();
        // Building the service through Robolectric runs onCreate before onMessageReceived is
        // called.
        FirebaseMessageReceiver receiver = Robolectric.buildService(FirebaseMessageReceiver.class).create().get();

        // The richMessage JSON adds one DISMISS button, which becomes notification.actions[0] in
        // the last step.
        receiver.onMessageReceived(new RemoteMessage.Builder("sender").addData("title", "Hello")
            .addData("body", "World").addData("stage", "3")
            .addData("richMessage", "{\"buttons\":[{\"buttonType\":\"DISMISS\",\"name\":\"Close\"}]}").build());

        // Events are delivered through the main looper, so waitFor idles it until the first one is
        // there.
        GamebaseTestSupport.waitFor(() -> events.size() == 1);
        assertEquals("pushReceivedMessage", events.get(0).category);
        PushMessage received = PushMessage.from(events.get(0).data);
        assertEquals("Hello", received.title);
        assertEquals("World", received.body);
        // The stage data key comes back inside the extras JSON as the string "3", next to
        // isForeground.
        JSONObject extras = new JSONObject(received.extras);
        assertEquals("3", extras.getString("stage"));
        assertFalse(extras.getBoolean("isForeground"));

        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        GamebaseTestSupport.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // Starting an Activity with the saved content intent acts as a tap on the notification and
        // must raise pushClickMessage.
        Robolectric.buildActivity(Activity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();

        GamebaseTestSupport.waitFor(() -> events.size() == 2);
        assertEquals("pushClickMessage", events.get(1).category);
        assertEquals("Hello", PushMessage.from(events.get(1).data).title);

        // The button's action intent goes straight to NotificationActionReceiver, which reports
        // pushClickAction with the action type and the original message.
        new NotificationActionReceiver().onReceive(activity, shadowOf(notification.actions[0].actionIntent).getSavedIntent());
        GamebaseTestSupport.waitFor(() -> events.size() == 3);
        assertEquals("pushClickAction", events.get(2).category);
        JSONObject action = new JSONObject(events.get(2).data);
        assertEquals("DISMISS", action.getString("actionType"));
        assertEquals("Hello", action.getJSONObject("message").getString("title"));
    }

    @Test
    public void theManifestRulesDecideWhichMessagesShow() throws Exception {
        Bundle rules = new Bundle();
        // The mandatory rule requires the stage key, and the blacklist rule drops messages that
        // carry silent.
        rules.putString("com.gamebase.sdk.push.receiver.notify_rule_mandatory", "stage");
        rules.putString("com.gamebase.sdk.push.receiver.notify_rule_blacklist", "silent");
        // Putting the bundle on the shadow package's applicationInfo makes the rules read as if
        // the manifest declared them.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
            .applicationInfo.metaData = rules;
        PushTestSupport.leaveForeground();
        FirebaseMessageReceiver receiver = Robolectric.buildService(FirebaseMessageReceiver.class).create().get();

        // Plain lacks stage and Quiet carries silent, so only Shown passes both rules.
        receiver.onMessageReceived(new RemoteMessage.Builder("s").addData("title", "Plain").build());
        receiver.onMessageReceived(new RemoteMessage.Builder("s").addData("title", "Quiet")
            .addData("stage", "1").addData("silent", "1").build());
        receiver.onMessageReceived(new RemoteMessage.Builder("s").addData("title", "Shown")
            .addData("stage", "1").build());

        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // All three messages still raise events and only the notifications are filtered, so the
        // wait checks both.
        GamebaseTestSupport.waitFor(() -> events.size() == 3 && !shadowOf(manager).getAllNotifications().isEmpty());
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Shown", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void theLegacyListenerBuildsItsOwnNotification() throws Exception {
        registerLauncher();
        PushTestSupport.leaveForeground();
        Map<String, String> data = new HashMap<>();
        data.put("title", "Legacy");
        data.put("content", "Old way");
        // The legacy data map uses content, not body, for the text, and the message rides in the
        // extra that PushFCMListener is handed.
        Intent broadcast = new Intent(PushMessageHandler.ACTION_MESSAGE)
            .putExtra("com.pridalio.android.push.message", new ToastPushMessage(activity, "FCM", null, null, data));

        // Called directly as a broadcast receiver, bypassing the FCM service.
        new PushFCMListener().onReceive(activity, broadcast);

        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // The listener posts its notification under id 1, so the test looks up that id.
        GamebaseTestSupport.waitFor(() -> shadowOf(manager).getNotification(1) != null);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Legacy", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Old way", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void queryNotificationAllowedFollowsTheAppAndItsChannels() throws Exception {
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // With notifications enabled and no channels, the query answers true.
        assertTrue(allowed());
        // One channel with IMPORTANCE_NONE is enough to turn the answer to false.
        manager.createNotificationChannel(new NotificationChannel("muted", "Muted", NotificationManager.IMPORTANCE_NONE));
        assertFalse(allowed());
        manager.deleteNotificationChannel("muted");
        // Once that channel is deleted, disabling notifications for the whole app also answers
        // false.
        shadowOf(manager).setNotificationsEnabled(false);
        assertFalse(allowed());
    }

    /**
     * Blocks on the callback; unboxing data throws if the callback delivered null.
     */
    private boolean allowed() throws Exception {
        GamebaseTestSupport.Result<Boolean> result = new GamebaseTestSupport.Result<>();
        Gamebase.Push.queryNotificationAllowed(activity, result::set);
        return result.await().data;
    }

    private void registerLauncher() {
        ComponentName launcher = new ComponentName(activity, Activity.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }
}
