/*
 * Tests ToastNotifier under Robolectric: saved default options, what a click on a posted
 * notification does on newer and older API levels, and what each button type does. Buttons act
 * through NotificationActionReceiver or the launched activity. setUp registers a launcher activity
 * for the library to open and adds one list as both click and receive listener, so heard gathers
 * what both report, in order. Opens are checked through the OPENED receipts that reach the local
 * PushServer.
 */
package com.pridalio.android.push.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.pridalio.android.push.PushTestSupport;
import com.pridalio.android.push.listener.PushAction;
import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.notification.action.NotificationActionReceiver;
import com.pridalio.stubs.push.PushServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ToastNotifierTest {
    private final PushServer server = new PushServer();
    private Application context;
    private NotificationManager manager;
    private ComponentName launcher;
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        PushTestSupport.reset();
        server.start();
        context = RuntimeEnvironment.getApplication();
        manager = context.getSystemService(NotificationManager.class);
        PushTestSupport.initialize(context);
        launcher = new ComponentName(context, Activity.class);
        // Both the activity entry and a MAIN/LAUNCHER filter are needed for the launch intent the
        // library builds to resolve to this activity.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        ToastNotifier.addClickListener(heard::add);
        ToastNotifier.addReceiveListener(heard::add);
    }

    @After
    public void tearDown() throws Exception {
        PushTestSupport.leaveForeground();
        // One test lowers SDK_INT to 30 and the static field outlives the test, so it is set back
        // to 35 after each test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        server.stop();
    }

    @Test
    public void savesTheDefaultOptions() {
        // No default options are saved when the test starts.
        assertNull(ToastNotifier.getDefaultOptions(context));
        NotificationOptions options = new NotificationOptions.Builder().setPriority(Notification.PRIORITY_LOW)
            .setVibratePattern(new long[] {100, 200}).setForegroundEnabled(true).setBadgeEnabled(false).build();
        ToastNotifier.setDefaultOptions(context, options);
        assertEquals(options, ToastNotifier.getDefaultOptions(context));

        // A badge number shows only while badges are enabled; the new channel takes the priority.
        ToastNotifier.show(context, message("Quiet", null, null));
        Notification notification = posted("Quiet");
        // The message's badge 5 is not applied, and PRIORITY_LOW appears as IMPORTANCE_LOW on the
        // channel.
        assertEquals(0, notification.number);
        assertEquals(NotificationManager.IMPORTANCE_LOW,
            manager.getNotificationChannel(notification.getChannelId()).getImportance());
    }

    @Test
    public void aClickOpensTheAppThroughTheLaunchHandler() throws Exception {
        ToastNotifier.show(context, message("Hi", null, null));
        // At the default API level the content intent opens the launcher activity directly. The
        // click is handled when that activity is set up.
        Intent launch = shadowOf(posted("Hi").contentIntent).getSavedIntent();
        assertEquals(launcher, launch.getComponent());

        Activity activity = Robolectric.buildActivity(Activity.class, launch).setup().get();

        assertOpened("Hi");
        // Once the click is handled, the activity's intent no longer holds the analytics extra.
        assertFalse(activity.getIntent().hasExtra("toast.push.analytics.data"));
    }

    @Test
    public void aClickBelowApi31GoesThroughTheNotificationService() throws Exception {
        // At API 30 clicks go through ToastNotificationService, whose onHandleIntent is called
        // here directly with each saved content intent.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        ToastNotifier.show(context, message("Old", null, null));
        ToastNotifier.show(context, message("Link", "https://example.com/news", null));

        ToastNotificationService service = Robolectric.buildService(ToastNotificationService.class).create().get();
        service.onHandleIntent(shadowOf(posted("Old").contentIntent).getSavedIntent());
        assertOpened("Old");
        // Without a clickAction the service starts the launcher. With one, it starts an activity
        // whose data is the link.
        assertEquals(launcher, shadowOf(context).getNextStartedActivity().getComponent());

        service.onHandleIntent(shadowOf(posted("Link").contentIntent).getSavedIntent());
        assertEquals("https://example.com/news", shadowOf(context).getNextStartedActivity().getDataString());
    }

    @Test
    public void buttonsActThroughTheActionReceiver() throws Exception {
        // One button of each type in this order, so actions[0] to actions[3] are REPLY, DISMISS,
        // OPEN_APP and OPEN_URL.
        JSONArray buttons = new JSONArray()
            .put(new JSONObject().put("buttonType", "REPLY").put("name", "Reply").put("hint", "Say"))
            .put(new JSONObject().put("buttonType", "DISMISS").put("name", "Close"))
            .put(new JSONObject().put("buttonType", "OPEN_APP").put("name", "App"))
            .put(new JSONObject().put("buttonType", "OPEN_URL").put("name", "Web").put("link", "https://example.com/"));
        ToastNotifier.show(context, message("Ask", null, buttons));
        Notification.Action[] actions = posted("Ask").actions;
        assertEquals(4, actions.length);

        // The reply text is added to the saved intent under the remote input's result key, as the
        // system does when the user replies.
        Intent reply = shadowOf(actions[0].actionIntent).getSavedIntent();
        Bundle text = new Bundle();
        text.putCharSequence(actions[0].getRemoteInputs()[0].getResultKey(), "Sure");
        RemoteInput.addResultsToIntent(actions[0].getRemoteInputs(), reply, text);
        new NotificationActionReceiver().onReceive(context, reply);
        new NotificationActionReceiver().onReceive(context, shadowOf(actions[1].actionIntent).getSavedIntent());
        PushTestSupport.await("actions", () -> heard.size() == 2);
        assertEquals(PushAction.ActionType.REPLY, ((PushAction) heard.get(0)).getActionType());
        assertEquals("Sure", ((PushAction) heard.get(0)).getUserText().toString());
        assertEquals(PushAction.ActionType.DISMISS, ((PushAction) heard.get(1)).getActionType());
        // After the reply and dismiss actions, no notification is left posted.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // Open-app and open-URL buttons launch activities; the app's one reports the action.
        Intent app = shadowOf(actions[2].actionIntent).getSavedIntent();
        assertEquals(launcher, app.getComponent());
        Robolectric.buildActivity(Activity.class, app).setup();
        PushTestSupport.await("open app", () -> heard.size() == 3);
        assertEquals(PushAction.ActionType.OPEN_APP, ((PushAction) heard.get(2)).getActionType());
        // The open-URL action carries its link as the intent data.
        assertEquals("https://example.com/", shadowOf(actions[3].actionIntent).getSavedIntent().getDataString());

        // REPLY and OPEN_APP were opens; DISMISS is not.
        PushTestSupport.await("receipts", () -> server.getReceipts().size() == 2);
    }

    @Test
    public void theOpenAppButtonOfAnOlderNotificationOpensItsOwnMessage() throws Exception {
        JSONArray buttons = new JSONArray().put(new JSONObject().put("buttonType", "OPEN_APP").put("name", "App"));
        ToastNotifier.show(context, message("First", null, buttons));
        ToastNotifier.show(context, message("Second", null, buttons));

        Robolectric.buildActivity(Activity.class, shadowOf(posted("First").actions[0].actionIntent).getSavedIntent()).setup();

        PushTestSupport.await("open app", () -> !heard.isEmpty());
        assertEquals("First", ((PushAction) heard.get(0)).getMessage().getTitle().toString());
    }

    /**
     * Matches on the title extra alone and fails the test when no posted notification has that
     * title.
     */
    private Notification posted(String title) {
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (title.equals(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())) {
                return notification;
            }
        }
        throw new AssertionError("No notification " + title);
    }

    /**
     * Reads only the first heard entry and the first receipt, so it holds only for the first open
     * in a test.
     */
    private void assertOpened(String title) throws Exception {
        PushTestSupport.await("click listener", () -> !heard.isEmpty());
        assertEquals(title, ((ToastPushMessage) heard.get(0)).getTitle().toString());
        PushTestSupport.await("receipt", () -> !server.getReceipts().isEmpty());
        assertEquals("OPENED", server.getReceipts().get(0).getJSONObject("receipt").getString("event"));
    }

    /**
     * Every message gets badge 5 and a delivery receipt whose data id is the title. clickAction
     * and a richMessage holding only the given buttons are added only when given.
     */
    private ToastPushMessage message(String title, String clickAction, JSONArray buttons) {
        Map<String, String> data = new HashMap<>();
        data.put("badge", "5");
        data.put("messageDeliveryReceipt", "true");
        data.put("messageDeliveryReceiptData", "{\"id\":\"" + title + "\"}");
        if (clickAction != null) {
            data.put("clickAction", clickAction);
        }
        if (buttons != null) {
            data.put("richMessage", "{\"buttons\":" + buttons + "}");
        }
        return new ToastPushMessage(context, "FCM", title, "Body", data);
    }
}
