package com.pridalio.android.example;

import com.pridalio.android.logger.Events;
import com.pridalio.android.logger.api.LogUrlFactory;
import com.pridalio.android.stubs.LogServerStandIn;
import com.pridalio.android.unity.core.ToastUnityPlugin;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: does the Unity engine's part and no more. It starts the (stand-in) Unity
 * activity, hands it to the plugin's start class, sends each plugin message and prints the reply.
 * Not part of the default test run; see README.md, "Start".
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    private int transactionId;

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        ToastUnityPlugin.initialize(UnityPlayer.currentActivity);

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
        send("toast://logger/setLoggerListener", "{\"onSuccess\":\"OnLogSuccess\",\"onFilter\":\"OnLogFilter\","
                + "\"onSave\":\"OnLogSave\",\"onError\":\"OnLogError\"}");
        send("toast://logger/log", "{\"level\":\"INFO\",\"message\":\"stage start\",\"userFields\":{\"stage\":1}}");
        send("toast://logger/log", "{\"level\":\"DEBUG\",\"message\":\"details\"}");
        send("toast://logger/exception", "{\"logLevel\":\"ERROR\",\"logType\":\"CRASH\","
                + "\"message\":\"NullReferenceException\",\"dmpData\":\"c3RhY2s=\"}");
        send("toast://logger/example-inst/initialize", "{\"projectKey\":\"example-inst\",\"serviceZone\":\"REAL\","
                + "\"setting\":\"DEFAULT\"}");
        send("toast://logger/example-inst/log", "{\"type\":\"GAME\",\"level\":\"WARN\",\"message\":\"low memory\"}");
        send("toast://logger/appendLogLevelTag", "{\"level\":\"WARN\",\"message\":\"low memory\"}");
        send("toast://logger/appendFilterName", "{\"message\":\"details\",\"filterName\":\"LogLevelFilter\"}");
        Thread.sleep(1000); // the listener's messages come from the logger's own thread
        server.stop();
        System.clearProperty(LogUrlFactory.HOSTS_PROPERTY);
    }

    private void send(String uri, String payload) {
        String message = "{\"uri\":\"" + uri + "\",\"header\":{\"transactionId\":\"" + (++transactionId) + "\"}"
                + (payload != null ? ",\"payload\":" + payload : "") + "}";
        System.out.println("> " + message);
        System.out.println("< " + ToastUnityPlugin.sendMessage(message));
    }
}
