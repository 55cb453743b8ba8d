/*
 * Checks token registration, query and unregistration against a local PushServer. PushTestSupport
 * resets the library's singletons before each test. The first test follows one Firebase token into
 * the stored preferences and the server record, then out of both again. The second checks the
 * result codes for a call made before initialize, for a token the server no longer has, and for a
 * server that cannot be reached.
 */
package com.pridalio.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.messaging.FirebaseMessaging;
import com.pridalio.android.push.storage.PushPreferences;
import com.pridalio.stubs.push.PushServer;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToastPushTest {
    private final PushServer server = new PushServer();
    private Context context;

    @Before
    public void setUp() throws Exception {
        // reset runs before anything else so no singleton still holds an earlier test's
        // application. The server is started before any call can reach it.
        PushTestSupport.reset();
        server.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void registersQueriesAndUnregistersTheProviderToken() throws Exception {
        PushTestSupport.initialize(context);
        PushPreferences preferences = PushPreferences.getInstance(context);
        assertEquals(PushTestSupport.APP_KEY, preferences.getAppKey());

        // Ads are on and night ads are off, so the server record shows that each flag is carried
        // separately.
        PushUserInfo registered = PushTestSupport.register(context,
            PushAgreement.builder(true).setAdAgreement(true).setNightAdAgreement(false).build());
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(token, registered.getToken());
        assertEquals(token, preferences.getTokenForType(context, "FCM"));
        JSONObject stored = server.getTokenInfo(PushTestSupport.APP_KEY, token);
        assertEquals("FCM", stored.getString("pushType"));
        assertTrue(stored.getBoolean("isAdAgreement"));
        assertFalse(stored.getBoolean("isNightAdAgreement"));
        // Without a user id the device id stands in for it.
        assertEquals(preferences.getPushToken(), stored.getString("uid"));

        // Results are written into an array from the callback, and await idles the main looper
        // until one arrives.
        final Object[] query = new Object[2];
        n.queryTokenInfo(context, (result, info) -> { query[0] = result; query[1] = info; });
        PushTestSupport.await("query", () -> query[0] != null);
        assertTrue(((PushResult) query[0]).isSuccess());
        PushUserInfo info = (PushUserInfo) query[1];
        assertTrue(info.getAgreement().isNotificationAgreement());
        assertTrue(info.getAgreement().isAdAgreement());
        assertNotNull(info.getActivatedDateTime());

        final Object[] unregister = new Object[2];
        n.unregisterToken(context, (result, value) -> { unregister[0] = result; unregister[1] = value; });
        PushTestSupport.await("unregister", () -> unregister[0] != null);
        assertTrue(((PushResult) unregister[0]).isSuccess());
        // Unregistering hands back the token it removed. Afterwards neither the server nor the
        // stored FCM token has it.
        assertEquals(token, unregister[1]);
        assertNull(server.getTokenInfo(PushTestSupport.APP_KEY, token));
        assertNull(preferences.getTokenForType(context, "FCM"));
    }

    @Test
    public void reportsCallsBeforeInitializeAndServerFailures() throws Exception {
        final PushResult[] result = new PushResult[2];
        // No initialize has run since reset, so the query ends with code 100.
        n.queryTokenInfo(context, (r, info) -> result[0] = r);
        PushTestSupport.await("query", () -> result[0] != null);
        assertEquals(100, result[0].getCode());

        PushTestSupport.initialize(context);
        String token = PushTestSupport.register(context, PushAgreement.defaultAgreement()).getToken();
        // A token that the server dropped on its side (40401) counts as never registered.
        String url = System.getProperty(PushServer.HOST_PROPERTY) + "/push/v2.0/appkeys/" + PushTestSupport.APP_KEY
            + "/tokens?token=" + token;
        // The token is deleted on the server with a plain HTTP DELETE, so the library still has it
        // stored when it queries.
        new OkHttpClient().newCall(new Request.Builder().url(url).delete().build()).execute().close();
        final PushResult[] query = new PushResult[1];
        n.queryTokenInfo(context, (r, info) -> query[0] = r);
        PushTestSupport.await("query", () -> query[0] != null);
        assertEquals(105, query[0].getCode());

        // Any other failure of the server call is a server error.
        System.setProperty(PushServer.HOST_PROPERTY, "http://127.0.0.1:1");
        n.unregisterToken(context, (r, value) -> result[1] = r);
        PushTestSupport.await("unregister", () -> result[1] != null);
        assertEquals(104, result[1].getCode());
    }
}
