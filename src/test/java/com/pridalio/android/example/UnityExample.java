/*
 * Drives the plugins end to end through their public entry points. The plugin is registered before
 * any message is sent, the logger listener is set before logging, and Gamebase initializes and
 * logs in before its plugin calls. Core and logger messages go through
 * ToastUnityPlugin.sendMessage and print their replies straight away. Gamebase messages go through
 * GamebaseUnityPlugin.asyncRequest, whose replies arrive later, so those steps wait on
 * UnityPlayer's sent messages or on the gateway's recorded calls. One counter numbers the messages
 * of both kinds.
 */
package com.pridalio.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseConfiguration;
import com.pridalio.android.gamebase.GamebaseInitProvider;
import com.pridalio.android.gamebase.GamebaseTestSupport;
import com.pridalio.android.gamebase.activity.GamebaseMainActivity;
import com.pridalio.android.gamebase.unity.communicator.GamebaseUnityPlugin;
import com.pridalio.android.logger.Events;
import com.pridalio.android.logger.api.LogUrlFactory;
import com.pridalio.android.stubs.LogServerStandIn;
import com.pridalio.stubs.gateway.AuthApis;
import com.pridalio.stubs.gateway.GatewayServer;
import com.pridalio.stubs.gateway.LaunchingApis;
import com.pridalio.stubs.gateway.TrackingApis;
import com.pridalio.stubs.gateway.WebApis;
import com.pridalio.android.unity.core.ToastUnityPlugin;
import com.unity3d.player.UnityPlayer;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The README's start: does the Unity engine's part and no more. The application starts (its
 * GamebaseInitProvider runs), then GamebaseMainActivity on the stand-in Unity activity; the stand-in
 * servers listen on loopback; Gamebase initializes and logs in as a guest; each core, logger and
 * Gamebase plugin message goes in as the engine sends it, and each reply is printed.
 * Not part of the default test run; see README.md, "Start".
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    /**
     * Shared by send and sendGamebase and pre-incremented, so the first message gets 1 and ids
     * never repeat within the run.
     */
    private int transactionId;

    @Test
    public void run() throws Exception {
        // Android's part at app start: the manifest's provider activates the SDK, then the launcher starts.
        Robolectric.setupContentProvider(GamebaseInitProvider.class);
        GamebaseMainActivity activity = Robolectric.buildActivity(GamebaseMainActivity.class).setup().get();
        // The plugin receives UnityPlayer.currentActivity, as the engine would pass it, rather
        // than the local activity.
        ToastUnityPlugin.initialize(UnityPlayer.currentActivity);

        // send never adds a callback to the header, so sendMessage returns each reply for
        // printing.
        send("toast://core/initialize", null);
        send("toast://core/setDebugMode", "{\"debugMode\":true}");
        send("toast://core/isDebugMode", null);
        send("toast://core/setUserId", "{\"userId\":\"player-1\"}");
        send("toast://core/getUserId", null);
        send("toast://core/setOptionalPolicies", "{\"properties\":[\"policy-a\",\"policy-b\"]}");

        // The logger, against the stand-in log collector and settings server on this machine.
        LogServerStandIn server = new LogServerStandIn();
        System.setProperty(LogUrlFactory.HOSTS_PROPERTY, server.getUrl());
        server.putSettings("example-key", Events.settings("INFO"));
        send("toast://logger/initialize", "{\"projectKey\":\"example-key\",\"serviceZone\":\"REAL\"}");
        // The four payload keys become UnityLoggerListener's method names; if any one is missing,
        // MethodNames throws.
        send("toast://logger/setLoggerListener", "{\"onSuccess\":\"OnLogSuccess\",\"onFilter\":\"OnLogFilter\","
                + "\"onSave\":\"OnLogSave\",\"onError\":\"OnLogError\"}");
        send("toast://logger/log", "{\"level\":\"INFO\",\"message\":\"stage start\",\"userFields\":{\"stage\":1}}");
        send("toast://logger/log", "{\"level\":\"DEBUG\",\"message\":\"details\"}");
        send("toast://logger/exception", "{\"logLevel\":\"ERROR\",\"logType\":\"CRASH\","
                + "\"message\":\"NullReferenceException\",\"dmpData\":\"c3RhY2s=\"}");
        // A second logger instance, addressed by its own path segment, example-inst.
        send("toast://logger/example-inst/initialize", "{\"projectKey\":\"example-inst\",\"serviceZone\":\"REAL\","
                + "\"setting\":\"DEFAULT\"}");
        send("toast://logger/example-inst/log", "{\"type\":\"GAME\",\"level\":\"WARN\",\"message\":\"low memory\"}");
        // These two actions contact no server; they only reformat the payload's message.
        send("toast://logger/appendLogLevelTag", "{\"level\":\"WARN\",\"message\":\"low memory\"}");
        send("toast://logger/appendFilterName", "{\"message\":\"details\",\"filterName\":\"LogLevelFilter\"}");
        Thread.sleep(1000); // the listener's messages come from the logger's own thread

        // Gamebase, against the stand-in gateway on this machine: the game initializes and logs in.
        GatewayServer gateway = new GatewayServer();
        // The gateway's app record, with its guest IdP entry, is configured before gateway.start
        // and before initialize and login use it.
        LaunchingApis.App app = LaunchingApis.install(gateway).addApp("example-app");
        app.idPs.put("guest", Collections.singletonMap("clientId", "guest-client"));
        AuthApis auth = AuthApis.install(gateway);
        TrackingApis tracking = TrackingApis.install(gateway, auth);
        WebApis.install(gateway, auth);
        // Customer-service settings for the contact calls below; the URL points at a loopback
        // address.
        app.csType = "GAMEBASE";
        app.csUrl = "http://127.0.0.1:8080/cs";
        app.csAccessInfo = "cs-app-key";
        gateway.start();
        // Result collects the asynchronous callback; await blocks until it has a value, and error
        // is null on success.
        GamebaseTestSupport.Result<Object> result = new GamebaseTestSupport.Result<>();
        Gamebase.initialize(activity, GamebaseConfiguration.newBuilder("example-app", "1.0.0", "GG").build(), result::set);
        System.out.println("initialize: " + (result.await().error == null ? "ok" : result.error));
        // A fresh Result for login, because the previous one already holds initialize's outcome.
        result = new GamebaseTestSupport.Result<>();
        Gamebase.login(activity, "guest", result::set);
        System.out.println("login: " + (result.await().error == null ? Gamebase.getUserID() : result.error));

        sendGamebase("gamebase://setGameUserData", "{\"userLevel\":7,\"channelId\":\"ch-1\",\"characterId\":\"hero\"}");
        sendGamebase("gamebase://traceLevelUp", "{\"userLevel\":8,\"levelUpTime\":1700000000000}");
        // An unknown scheme, to show the plugin's reply to an API it does not have.
        sendGamebase("gamebase://noSuchApi", "{}");
        // traceLevelUp reaches the server asynchronously, so this waits until the gateway has
        // recorded exactly one setLevelUpData call.
        GamebaseTestSupport.waitFor(() -> gateway.getCalls("tracking", "setLevelUpData").size() == 1);
        TrackingApis.User user = tracking.getUser(Gamebase.getUserID());
        System.out.println("analytics server: userMetaData " + user.userMetaData + ", levelUps " + user.levelUps);

        // Reply count before the contact calls: each of the next two requests adds one message,
        // hence replies + 2.
        int replies = UnityPlayer.sentMessages.size();
        // The empty jsonData is quoted, so the message carries an empty string rather than no
        // data.
        sendGamebase("gamebase://requestContactURL", "");
        sendGamebase("gamebase://requestContactURLWithConfiguration", "{\"userName\":\"Ann\"}");
        GamebaseTestSupport.waitFor(() -> UnityPlayer.sentMessages.size() == replies + 2);
        sendGamebase("gamebase://openContact", "");
        // openContact starts an activity for result; the wait ends once the shadow has recorded
        // it.
        GamebaseTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("contact page: " + page.intent.getStringExtra("webview.url"));
        // Delivering RESULT_OK for the started page lets openContact send its reply, which is the
        // third counted since replies.
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK, null); // the user closes it
        GamebaseTestSupport.waitFor(() -> UnityPlayer.sentMessages.size() == replies + 3);

        server.stop();
        System.clearProperty(LogUrlFactory.HOSTS_PROPERTY);
        gateway.stop();
    }

    private void sendGamebase(String scheme, String jsonData) {
        // jsonData is quoted with JSONObject.quote, so the data travels as text inside the
        // message, not as a nested object: {} becomes "{}".
        String message = "{\"scheme\":\"" + scheme + "\",\"handle\":" + (++transactionId) + ",\"jsonData\":"
                + JSONObject.quote(jsonData) + "}";
        System.out.println("> " + message);
        GamebaseUnityPlugin.asyncRequest(message);
    }

    private void send(String uri, String payload) {
        // The payload is inserted raw, so it must already be valid JSON; a null payload leaves out
        // the key, and UnityMessage then reads the payload as null.
        String message = "{\"uri\":\"" + uri + "\",\"header\":{\"transactionId\":\"" + (++transactionId) + "\"}"
                + (payload != null ? ",\"payload\":" + payload : "") + "}";
        System.out.println("> " + message);
        System.out.println("< " + ToastUnityPlugin.sendMessage(message));
    }
}
