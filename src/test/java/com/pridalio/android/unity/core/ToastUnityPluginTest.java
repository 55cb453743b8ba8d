/*
 * Drives ToastUnityPlugin.sendMessage with JSON requests made of a uri, a header carrying a
 * transactionId, and an optional payload, then checks the reply's header and body. Each test
 * starts with UnityPlayer.currentActivity cleared and the plugin initialized with a built but not
 * created UnityPlayerActivity. Under those conditions the core initialize request is expected to
 * fail until a test creates the activity. A request without a header callback gets its reply as
 * the return value. With a callback, the return is null and the reply goes to
 * UnityPlayer.sentMessages.
 */
package com.pridalio.android.unity.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pridalio.android.DebugConfig;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ToastUnityPluginTest {
    /**
     * Result code that malformed requests are expected to answer with: an unknown uri, a missing
     * transactionId, or a missing or wrongly typed payload field.
     */
    private static final int INVALID = CommonPluginResultCode.INVALID_PARAMETER.getCode();

    @Before
    public void startPlugin() {
        // Must stay unset for the first assertion of initializeNeedsTheUnityActivity, since
        // buildActivity(...).get() does not run onCreate.
        UnityPlayer.currentActivity = null;
        ToastUnityPlugin.initialize(Robolectric.buildActivity(UnityPlayerActivity.class).get());
    }

    @Test
    public void initializeNeedsTheUnityActivity() throws Exception {
        assertEquals(CommonPluginResultCode.PLUGIN_INTERNAL_ERROR.getCode(),
                send("toast://core/initialize", null).getInt("resultCode"));

        // create() runs onCreate, after which the same request is expected to succeed and
        // DebugConfig to report itself initialized.
        Robolectric.buildActivity(UnityPlayerActivity.class).create();
        assertTrue(send("toast://core/initialize", null).getBoolean("isSuccessful"));
        assertTrue(DebugConfig.isInitialized());
    }

    @Test
    public void userIdIsSetAndRead() throws Exception {
        assertTrue(send("toast://core/setUserId", "{\"userId\":\"player-1\"}").getBoolean("isSuccessful"));
        assertEquals("player-1", send("toast://core/getUserId", null).getString("userId"));
        // A payload without userId answers INVALID_PARAMETER.
        assertEquals(INVALID, send("toast://core/setUserId", "{}").getInt("resultCode"));
    }

    @Test
    public void debugModeAndOptionalPolicies() throws Exception {
        send("toast://core/setDebugMode", "{\"debugMode\":true}");
        assertTrue(send("toast://core/isDebugMode", null).getBoolean("debugMode"));
        // A payload without debugMode is not refused; debug mode then reads back as false.
        send("toast://core/setDebugMode", "{}");
        assertFalse(send("toast://core/isDebugMode", null).getBoolean("debugMode"));

        assertTrue(send("toast://core/setOptionalPolicies", "{\"properties\":[\"a\",\"b\"]}")
                .getBoolean("isSuccessful"));
        // properties must be a JSON array; a single string is refused.
        assertEquals(INVALID, send("toast://core/setOptionalPolicies", "{\"properties\":\"a\"}")
                .getInt("resultCode"));
    }

    @Test
    public void unknownUriOrMissingTransactionIdAnswersInvalidAndCallbackGetsTheReply() throws Exception {
        assertEquals(INVALID, send("toast://core/noSuchAction", null).getInt("resultCode"));
        // There is no header, so no transactionId, yet a reply still comes back at once with
        // INVALID_PARAMETER in its body; send() is not used because it asserts transactionId 1.
        String noId = ToastUnityPlugin.sendMessage("{\"uri\":\"toast://core/getUserId\"}");
        assertEquals(INVALID, new JSONObject(noId).getJSONObject("body").getInt("resultCode"));

        // Cleared so the size check below counts only this request's callback message.
        UnityPlayer.sentMessages.clear();
        assertNull(ToastUnityPlugin.sendMessage("{\"uri\":\"toast://core/isDebugMode\",\"header\":"
                + "{\"transactionId\":\"7\",\"callback\":{\"methodName\":\"OnReply\"}}}"));
        assertEquals(1, UnityPlayer.sentMessages.size());
        // The callback message is the receiver name, a dot, the callback's methodName, a colon and
        // space, then the reply JSON.
        assertTrue(UnityPlayer.sentMessages.get(0).startsWith("UnityToastSDKPlugin.OnReply: {"));
    }

    @Test
    public void refusedRequestRepliesWithItsTransactionId() throws Exception {
        Context core = DebugConfig.getContext();
        // With DebugConfig's context cleared, logger initialize is expected to be refused; the
        // finally block puts the context back for later tests.
        ReflectionHelpers.setStaticField(DebugConfig.class, "sContext", null);
        // The %s is filled with nothing for a reply returned directly, or with a callback for one
        // sent to Unity; both replies must echo transactionId 7.
        String request = "{\"uri\":\"toast://logger/initialize\",\"header\":{\"transactionId\":\"7\"%s},"
                + "\"payload\":{\"projectKey\":\"k1\",\"serviceZone\":\"REAL\"}}";
        UnityPlayer.sentMessages.clear();
        try {
            String reply = ToastUnityPlugin.sendMessage(String.format(request, ""));
            assertNull(ToastUnityPlugin.sendMessage(
                    String.format(request, ",\"callback\":{\"methodName\":\"OnInit\"}")));
            String sent = UnityPlayer.sentMessages.get(0);
            // The Unity message is cut at its first brace to drop the receiver and method prefix
            // before parsing.
            for (String message : new String[] {reply, sent.substring(sent.indexOf('{'))}) {
                JSONObject json = new JSONObject(message);
                assertEquals("7", json.getJSONObject("header").getString("transactionId"));
                assertEquals(INVALID, json.getJSONObject("body").getInt("resultCode"));
            }
        } finally {
            ReflectionHelpers.setStaticField(DebugConfig.class, "sContext", core);
        }
    }

    /**
     * Every request sent here uses transactionId 1, and each reply must echo it before its body is
     * returned; a null payload leaves out the payload key.
     */
    private static JSONObject send(String uri, String payload) throws Exception {
        String reply = ToastUnityPlugin.sendMessage("{\"uri\":\"" + uri + "\",\"header\":{\"transactionId\":\"1\"}"
                + (payload != null ? ",\"payload\":" + payload : "") + "}");
        JSONObject message = new JSONObject(reply);
        assertEquals("1", message.getJSONObject("header").getString("transactionId"));
        return message.getJSONObject("body");
    }
}
