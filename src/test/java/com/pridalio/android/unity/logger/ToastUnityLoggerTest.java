/*
 * Runs the logger path end to end: requests sent through ToastUnityPlugin.sendMessage reach a
 * LogServerStandIn, which the logger finds through the LogUrlFactory.HOSTS_PROPERTY system
 * property. Listener callbacks come back as UnityPlayer.sentMessages lines, which unityMessage
 * polls for. The property and the server's settings are set before the logger initializes, and the
 * core is initialized with the created Unity activity first. Each send numbers its transactionId
 * t1, t2 and so on.
 */
package com.pridalio.android.unity.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pridalio.android.logger.Events;
import com.pridalio.android.logger.api.LogUrlFactory;
import com.pridalio.android.stubs.LogServerStandIn;
import com.pridalio.android.unity.core.ToastUnityPlugin;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToastUnityLoggerTest {
    private final LogServerStandIn server = new LogServerStandIn();
    /**
     * Pre-incremented by each send, so the first request carries t1.
     */
    private int transactionId;

    public ToastUnityLoggerTest() throws Exception {
    }

    @After
    public void tearDown() {
        // Stopping the server and clearing the host property keeps later tests from posting to a
        // stopped server address.
        server.stop();
        System.clearProperty(LogUrlFactory.HOSTS_PROPERTY);
    }

    private JSONObject send(String uri, String payload) throws Exception {
        String message = "{\"uri\":\"" + uri + "\",\"header\":{\"transactionId\":\"t" + (++transactionId)
                + "\"},\"payload\":" + payload + "}";
        return new JSONObject(ToastUnityPlugin.sendMessage(message)).getJSONObject("body");
    }

    /**
     * Polls up to 100 times, 50 ms apart (about five seconds), for a line addressed to the given
     * method. It removes the line it finds so a later call cannot match it again, and returns null
     * if none arrives.
     */
    private static String unityMessage(String method) throws InterruptedException {
        for (int n = 0; n < 100; n++) {
            for (String line : UnityPlayer.sentMessages) {
                if (line.startsWith("UnityToastSDKPlugin." + method + ": ")) {
                    UnityPlayer.sentMessages.remove(line);
                    return line;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void loggerMessagesFromUnityReachTheCollector() throws Exception {
        System.setProperty(LogUrlFactory.HOSTS_PROPERTY, server.getUrl());
        // The INFO level given here is what makes the debug log below hit LogLevelFilter.
        server.putSettings("unity-key", Events.settings("INFO"));
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        ToastUnityPlugin.initialize(UnityPlayer.currentActivity);
        send("toast://core/initialize", "{}");

        assertTrue(send("toast://logger/initialize", "{\"projectKey\":\"unity-key\",\"serviceZone\":\"real\"}")
                .getBoolean("isSuccessful"));
        send("toast://logger/setLoggerListener", "{\"onSuccess\":\"OnSuccess\",\"onFilter\":\"OnFilter\","
                + "\"onSave\":\"OnSave\",\"onError\":\"OnError\"}");
        // Below INFO, so it is expected to yield OnFilter naming LogLevelFilter and no record on
        // the server.
        send("toast://logger/log", "{\"level\":\"debug\",\"message\":\"quiet\"}");
        send("toast://logger/log", "{\"level\":\"warn\",\"message\":\"hello\",\"userFields\":{\"n\":1}}");
        assertTrue(unityMessage("OnFilter").contains("\"name\":\"LogLevelFilter\""));
        assertTrue(unityMessage("OnSuccess").contains("\"message\":\"hello\""));
        // takeRecord waits up to 5000 ms; this first record is the warn log, since the debug one
        // was filtered.
        JSONObject record = server.takeRecord(5000);
        assertEquals("NORMAL", record.getString("logType"));
        // userFields land in the record as top-level keys, and n stays a number.
        assertEquals(1, record.getInt("n"));

        send("toast://logger/exception", "{\"logLevel\":\"ERROR\",\"logType\":\"CRASH\",\"message\":\"NRE\","
                + "\"dmpData\":\"c3RhY2s=\"}");
        record = server.takeRecord(5000);
        assertEquals("unity-cs", record.getString("CrashStyle"));
        // The exception request is the sixth send (core init, logger init, listener, two logs,
        // this one), so its transactionId is t6.
        assertEquals("t6", record.getString("transactionID"));

        // An instance name between logger and the action initializes a separate logger, whose
        // records carry its projectKey as appKey.
        assertTrue(send("toast://logger/unity-inst/initialize", "{\"projectKey\":\"unity-inst\","
                + "\"serviceZone\":\"REAL\",\"setting\":\"DEFAULT\"}").getBoolean("isSuccessful"));
        send("toast://logger/unity-inst/log", "{\"type\":\"GAME\",\"level\":\"info\",\"message\":\"m\","
                + "\"userFields\":{\"k\":2}}");
        record = server.takeRecord(5000);
        assertEquals("unity-inst", record.getString("appKey"));
        // For this instance's log, the user field k arrives as the string "2", unlike n above.
        assertEquals("2", record.getString("k"));
        // An instance name that was never initialized answers NOT_INITIALIZE.
        assertEquals(LoggerPluginResultCode.NOT_INITIALIZE.getCode(), send("toast://logger/other/log",
                "{\"type\":\"GAME\",\"level\":\"info\",\"message\":\"m\"}").getInt("resultCode"));

        // Formatting helpers: the level is upper-cased in brackets before the message, and the
        // filter name is appended in parentheses.
        assertEquals("[WARN] x", send("toast://logger/appendLogLevelTag",
                "{\"level\":\"warn\",\"message\":\"x\"}").getString("message"));
        assertEquals("x (LogTypeFilter)", send("toast://logger/appendFilterName",
                "{\"message\":\"x\",\"filterName\":\"LogTypeFilter\"}").getString("message"));
    }
}
