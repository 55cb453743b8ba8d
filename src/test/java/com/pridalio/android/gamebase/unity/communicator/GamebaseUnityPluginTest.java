/*
 * Robolectric tests of the Unity bridge, with GamebaseMainActivity as the activity under test.
 * Each request is a JSON envelope of scheme, handle and jsonData passed to
 * GamebaseUnityPlugin.asyncRequest. Replies reach the UnityPlayer fake, whose sentMessages list
 * keeps one line per message in the form "object.method: json"; lastReply strips that prefix and
 * parses the rest. Tests install only the gateway stubs they use and log in as a guest on the
 * Unity activity. They then poll with waitFor, because replies and server calls arrive
 * asynchronously.
 */
package com.pridalio.android.gamebase.unity.communicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseTestSupport;
import com.pridalio.android.gamebase.GamebaseWebViewActivity;
import com.pridalio.android.gamebase.activity.GamebaseMainActivity;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.stubs.gateway.AuthApis;
import com.pridalio.stubs.gateway.TrackingApis;
import com.pridalio.stubs.gateway.WebApis;
import com.unity3d.player.UnityPlayer;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The engine's side: GamebaseMainActivity starts, and each message goes in through GamebaseUnityPlugin. */
@RunWith(RobolectricTestRunner.class)
public class GamebaseUnityPluginTest {
    private GamebaseTestSupport support;
    private GamebaseMainActivity activity;

    @Before
    public void setUp() throws Exception {
        // sentMessages is static on the fake, so it is cleared first; otherwise size checks such
        // as size() == 2 would count replies from earlier tests.
        UnityPlayer.sentMessages.clear();
        support = GamebaseTestSupport.start();
        support.app.idPs.put("guest", Collections.singletonMap("clientId", "guest-client"));
        // setup() takes the activity through create, start and resume, so it is the running
        // activity when each test begins.
        activity = Robolectric.buildActivity(GamebaseMainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    /** Initializes Gamebase on the Unity activity and logs in as a guest, as the game does. */
    private void initializeAndLogin() throws Exception {
        // Initializes against the activity under test rather than through support.initialize().
        assertNull(GamebaseTestSupport.initialize(activity, GamebaseTestSupport.configuration(GamebaseTestSupport.APP_ID)).error);
        GamebaseTestSupport.Result<Object> login = new GamebaseTestSupport.Result<>();
        Gamebase.login(activity, "guest", login::set);
        assertNull(login.await().error);
    }

    private static void send(String scheme, int handle, String jsonData) {
        GamebaseUnityPlugin.asyncRequest("{\"scheme\":\"" + scheme + "\",\"handle\":" + handle
            + ",\"jsonData\":" + JSONObject.quote(jsonData) + "}");
    }

    /** The last reply sent to the engine, as JSON. */
    private static JSONObject lastReply() throws Exception {
        // Takes the newest line, and throws if nothing was sent yet; callers wait for a reply
        // before calling this.
        String line = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
        String prefix = GamebaseUnityPlugin.GAME_OBJECT + "." + GamebaseUnityPlugin.REPLY_METHOD + ": ";
        // Checks the target game object and reply method before parsing the JSON after them.
        assertEquals(prefix, line.substring(0, prefix.length()));
        return new JSONObject(line.substring(prefix.length()));
    }

    @Test
    public void analyticsMessagesReachTheServer() throws Exception {
        // The tracking stub is built on a fresh auth stub, which the login in initializeAndLogin
        // also needs.
        TrackingApis tracking = TrackingApis.install(support.server, AuthApis.install(support.server));
        initializeAndLogin();
        String userId = Gamebase.getUserID();

        send("gamebase://setGameUserData", 1, "{\"userLevel\":7,\"channelId\":\"ch-7\",\"characterId\":\"hero\"}");
        // The request is not answered synchronously, so the test waits for the stub to hold the
        // user before reading its metadata.
        GamebaseTestSupport.waitFor(() -> tracking.getUser(userId) != null);
        assertEquals(7, tracking.getUser(userId).userMetaData.getInt("userLevel"));
        assertEquals("hero", tracking.getUser(userId).userMetaData.getString("characterId"));

        send("gamebase://traceLevelUp", 2, "{\"userLevel\":8,\"levelUpTime\":1700000000000}");
        GamebaseTestSupport.waitFor(() -> !tracking.getUser(userId).levelUps.isEmpty());
        // The first recorded level-up carries the level sent, 8.
        assertEquals(8, tracking.getUser(userId).levelUps.get(0).getInt("userLevel"));
    }

    @Test
    public void contactMessagesReplyWithTheURLAndOpenTheContactPage() throws Exception {
        WebApis web = WebApis.install(support.server, AuthApis.install(support.server));
        support.app.csType = "GAMEBASE";
        support.app.csUrl = "http://127.0.0.1:8080/cs";
        // A GAMEBASE contact type with a URL and access info, so the contact calls have a page to
        // point at.
        support.app.csAccessInfo = "cs-app-key";
        initializeAndLogin();

        send("gamebase://requestContactURL", 3, "");
        GamebaseTestSupport.waitFor(() -> !UnityPlayer.sentMessages.isEmpty());
        JSONObject reply = lastReply();
        assertEquals(3, reply.getInt("handle"));
        Uri url = Uri.parse(reply.getString("jsonData"));
        // The returned URL carries a ticket, and the web stub maps that ticket back to the
        // logged-in user.
        assertEquals(Gamebase.getUserID(), web.getTicket(url.getQueryParameter("ticket")).userId);

        send("gamebase://requestContactURLWithConfiguration", 4, "{\"userName\":\"Ann\",\"extraData\":{\"server\":\"s-1\"}}");
        // The second reply in this test, which counts from zero because of the clear in setUp.
        GamebaseTestSupport.waitFor(() -> UnityPlayer.sentMessages.size() == 2);
        // The userName from the configuration appears as a query parameter of the URL.
        assertEquals("Ann", Uri.parse(lastReply().getString("jsonData")).getQueryParameter("userName"));

        send("gamebase://openContact", 5, "");
        // openContact starts GamebaseWebViewActivity for a result; the test answers RESULT_OK so
        // the call can finish.
        GamebaseTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GamebaseWebViewActivity.class.getName(), page.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK, null);
        GamebaseTestSupport.waitFor(() -> UnityPlayer.sentMessages.size() == 3);
        assertEquals(5, lastReply().getInt("handle"));
        // A successful reply has no gamebaseError field.
        assertFalse(lastReply().has("gamebaseError"));
    }

    @Test
    public void theActivityHandsSignInResultsToGamebase() throws Exception {
        AuthApis.install(support.server);
        support.app.idPs.put("google", Collections.singletonMap("clientId", "google-client"));
        // Puts a signed-in account on the fake GoogleSignInApi; the finally block clears it so
        // later tests see no account.
        Auth.GoogleSignInApi.setDeviceAccount(new GoogleSignInAccount("g-1", "ann@mail.invalid", "Ann Lee", "Ann",
            "Lee", null, "id-token", "code-g-1"));
        try {
            assertNull(GamebaseTestSupport.initialize(activity, GamebaseTestSupport.configuration(GamebaseTestSupport.APP_ID)).error);
            GamebaseTestSupport.Result<Object> login = new GamebaseTestSupport.Result<>();
            Gamebase.login(activity, "google", login::set);
            GamebaseTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            // Hands the started intent back as the result data, which is how the activity passes
            // the sign-in result on to Gamebase.
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, started.intent);
            assertNull(login.await().error);
            assertEquals("google", Gamebase.getLastLoggedInProvider());
        } finally {
            Auth.GoogleSignInApi.setDeviceAccount(null);
        }
    }

    @Test
    public void androidLaunchesGamebaseMainActivity() {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // The launch intent comes from the manifest, so this checks which activity Android starts
        // first.
        assertEquals(GamebaseMainActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void messagesNothingHandlesAreAnsweredWithAnError() throws Exception {
        // The engine already knows the activity from its setup in setUp, before any initialize.
        assertSame(activity, GamebaseEngine.getCurrentActivity());

        send("gamebase://noSuchApi", 7, "{}");
        JSONObject reply = lastReply();
        assertEquals("gamebase://noSuchApi", reply.getString("scheme"));
        assertEquals(7, reply.getInt("handle"));
        // An unknown scheme is answered with the same scheme and handle, and error code 3.
        assertEquals(3, new JSONObject(reply.getString("gamebaseError")).getInt("code"));

        // The envelope is cut off mid-JSON; the reply carries error code 4.
        GamebaseUnityPlugin.asyncRequest("{\"scheme\":");
        assertEquals(4, new JSONObject(lastReply().getString("gamebaseError")).getInt("code"));
    }
}
