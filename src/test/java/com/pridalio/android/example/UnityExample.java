package com.pridalio.android.example;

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
    public void run() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        ToastUnityPlugin.initialize(UnityPlayer.currentActivity);

        send("toast://core/initialize", null);
        send("toast://core/setDebugMode", "{\"debugMode\":true}");
        send("toast://core/isDebugMode", null);
        send("toast://core/setUserId", "{\"userId\":\"player-1\"}");
        send("toast://core/getUserId", null);
        send("toast://core/setOptionalPolicies", "{\"properties\":[\"policy-a\",\"policy-b\"]}");
    }

    private void send(String uri, String payload) {
        String message = "{\"uri\":\"" + uri + "\",\"header\":{\"transactionId\":\"" + (++transactionId) + "\"}"
                + (payload != null ? ",\"payload\":" + payload : "") + "}";
        System.out.println("> " + message);
        System.out.println("< " + ToastUnityPlugin.sendMessage(message));
    }
}
