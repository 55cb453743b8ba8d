/*
 * Tests FirebaseMessageReceiver, built as a Robolectric service after reset and initialize,
 * against a local PushServer. A receive listener on PushListenerDispatcher records each delivered
 * message with its foreground flag, and find looks up a posted notification by title. The tests
 * cover four cases: a token refresh that replaces the old token on the server, and a rich message
 * that becomes a notification with group, icon, buttons and a delivery receipt. They also check
 * that foreground display follows the default options, and that messages go to an app receiver
 * that declares the push message action.
 */
package com.pridalio.android.push.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.pridalio.android.push.PushAgreement;
import com.pridalio.android.push.PushMessageHandler;
import com.pridalio.android.push.PushTestSupport;
import com.pridalio.android.push.PushUserInfo;
import com.pridalio.android.push.listener.PushListener;
import com.pridalio.android.push.listener.PushListenerDispatcher;
import com.pridalio.android.push.listener.ReceiveMessageListener;
import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.notification.NotificationOptions;
import com.pridalio.android.push.notification.ToastNotifier;
import com.pridalio.android.push.storage.PushPreferences;
import com.pridalio.stubs.push.PushServer;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessageReceiverTest {
    private final PushServer server = new PushServer();
    private Context context;
    private FirebaseMessageReceiver receiver;
    /**
     * Each entry holds the message and the foreground flag the listener got, in delivery order.
     */
    private final List<Object[]> received = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        PushTestSupport.reset();
        server.start();
        context = RuntimeEnvironment.getApplication();
        PushTestSupport.initialize(context);
        receiver = Robolectric.buildService(FirebaseMessageReceiver.class).create().get();
        PushListenerDispatcher.getInstance().setListener(PushListener.Type.RECEIVE_MESSAGE,
            (ReceiveMessageListener) (message, foreground) -> received.add(new Object[] {message, foreground}));
    }

    @After
    public void tearDown() throws Exception {
        // The dispatcher's listener and the started activities are held statically, so they are
        // cleared here to keep them out of the next test.
        PushTestSupport.leaveForeground();
        PushListenerDispatcher.getInstance().setListener(PushListener.Type.RECEIVE_MESSAGE, null);
        server.stop();
    }

    @Test
    public void registersTheNewTokenInPlaceOfTheOldOne() throws Exception {
        // The old token is registered with ads on, so the test can see the agreement carried over
        // to the new token.
        PushUserInfo old = PushTestSupport.register(context,
            PushAgreement.builder(true).setAdAgreement(true).build());
        // Deleting the Firebase token makes getToken return a fresh one, which is passed to
        // onNewToken.
        FirebaseMessaging.getInstance().deleteToken();
        final String newToken = FirebaseMessaging.getInstance().getToken().getResult();

        receiver.onNewToken(newToken);

        // The new token is registered under the old uid with the old agreement, and the old token
        // is removed from the server. The stored token is awaited separately because it may change
        // after the server record does.
        PushTestSupport.await("new token", () -> server.getTokenInfo(PushTestSupport.APP_KEY, newToken) != null);
        JSONObject info = server.getTokenInfo(PushTestSupport.APP_KEY, newToken);
        assertEquals(old.getUid(), info.getString("uid"));
        assertTrue(info.getBoolean("isAdAgreement"));
        assertNull(server.getTokenInfo(PushTestSupport.APP_KEY, old.getToken()));
        PushTestSupport.await("stored token", () -> newToken.equals(PushPreferences.getInstance(context).getToken()));
    }

    @Test
    public void showsARichMessageAndSendsTheReceipt() throws Exception {
        // MockWebServer serves one PNG on the loopback address for the large icon URL. It is shut
        // down only after the notification exists, because the icon has been fetched by then.
        MockWebServer images = new MockWebServer();
        images.enqueue(new MockResponse().setBody(new Buffer().write(PushTestSupport.png())));
        images.start(InetAddress.getByName("127.0.0.1"), 0);
        // The rich message sets a notification group, a large icon source and two buttons, which
        // show up below as the group, the large icon and two actions.
        String rich = new JSONObject()
            .put("group", new JSONObject().put("key", "news").put("description", "News"))
            .put("largeIcon", new JSONObject().put("source", images.url("/icon.png").toString()))
            .put("buttons", new org.json.JSONArray()
                .put(new JSONObject().put("buttonType", "REPLY").put("name", "Reply").put("hint", "Say"))
                .put(new JSONObject().put("buttonType", "DISMISS").put("name", "Close")))
            .toString();

        // The badge string 3 becomes the notification number. The receipt flag and its data make a
        // RECEIVED receipt carrying id r1 reach the server.
        receiver.onMessageReceived(new RemoteMessage.Builder("sender-1")
            .addData("title", "Hello").addData("body", "A long body").addData("badge", "3")
            .addData("messageDeliveryReceipt", "true").addData("messageDeliveryReceiptData", "{\"id\":\"r1\"}")
            .addData("richMessage", rich).build());

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        PushTestSupport.await("notification", () -> find(manager, "Hello") != null);
        images.shutdown();
        Notification notification = find(manager, "Hello");
        assertEquals("A long body", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("A long body", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(3, notification.number);
        assertEquals("news", notification.getGroup());
        // The channel has a TOAST- prefix and is created on the manager before the notification is
        // posted to it.
        assertTrue(notification.getChannelId().startsWith("TOAST-"));
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertNotNull(notification.getLargeIcon());
        assertEquals(2, notification.actions.length);
        assertEquals("Reply", notification.actions[0].title.toString());

        assertEquals(1, received.size());
        assertEquals("Hello", ((ToastPushMessage) received.get(0)[0]).getTitle().toString());
        // No activity has been started, so the listener is told the message arrived in the
        // background.
        assertFalse((Boolean) received.get(0)[1]);

        PushTestSupport.await("receipt", () -> !server.getReceipts().isEmpty());
        JSONObject receipt = server.getReceipts().get(0);
        assertEquals(PushTestSupport.APP_KEY, receipt.getString("appKey"));
        assertEquals("RECEIVED", receipt.getJSONObject("receipt").getString("event"));
        assertEquals("r1", receipt.getJSONObject("receipt").getJSONObject("messageDeliveryReceiptData").getString("id"));
    }

    @Test
    public void showsMessagesInTheForegroundOnlyWhenTheOptionsSaySo() throws Exception {
        // Setting up an activity puts the app in the foreground until tearDown forgets the started
        // activities.
        Robolectric.buildActivity(Activity.class).setup();
        NotificationManager manager = context.getSystemService(NotificationManager.class);

        // First arrives before foreground display is enabled and is not shown. Second arrives
        // after the default options turn foreground display on.
        receiver.onMessageReceived(new RemoteMessage.Builder("s").addData("title", "First").build());
        ToastNotifier.setDefaultOptions(context,
            NotificationOptions.createDefault().toBuilder().setForegroundEnabled(true).build());
        receiver.onMessageReceived(new RemoteMessage.Builder("s").addData("title", "Second").build());

        PushTestSupport.await("listener", () -> received.size() == 2);
        assertTrue((Boolean) received.get(0)[1]);
        assertNull(find(manager, "First"));
        // Shown by the receiver the manifest declares, once its broadcast is delivered.
        PushTestSupport.await("notification", () -> find(manager, "Second") != null);
    }

    @Test
    public void handsMessagesToTheAppsReceiverWhenItHasOne() throws Exception {
        // The receiver and its ACTION_MESSAGE filter are registered only with the shadow package
        // manager, which is enough for the library to find an app receiver for push messages.
        ComponentName component = new ComponentName(context, "com.example.AppPushReceiver");
        ActivityInfo info = new ActivityInfo();
        info.packageName = component.getPackageName();
        info.name = component.getClassName();
        shadowOf(context.getPackageManager()).addOrUpdateReceiver(info);
        shadowOf(context.getPackageManager()).addIntentFilterForReceiver(component,
            new IntentFilter(PushMessageHandler.ACTION_MESSAGE));

        receiver.onMessageReceived(new RemoteMessage.Builder("sender-2").addData("title", "Mine").build());

        // The message goes out as an explicit broadcast to that component, with the sender and the
        // parcelable message as extras, and no notification is posted for it.
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(component, broadcast.getComponent());
        assertEquals("sender-2", broadcast.getStringExtra("com.pridalio.android.push.sender"));
        ToastPushMessage message = broadcast.getParcelableExtra("com.pridalio.android.push.message");
        assertEquals("Mine", message.getTitle().toString());
        assertNull(find(context.getSystemService(NotificationManager.class), "Mine"));
    }

    /**
     * Group summaries are skipped so only a notification for a message itself is returned. null
     * means none with that title has been posted.
     */
    private static Notification find(NotificationManager manager, String title) {
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
            if (text != null && title.equals(text.toString()) && !notification.isGroupSummary()) {
                return notification;
            }
        }
        return null;
    }
}
