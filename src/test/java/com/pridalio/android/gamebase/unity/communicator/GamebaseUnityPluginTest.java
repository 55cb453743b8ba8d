package com.pridalio.android.gamebase.unity.communicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.pridalio.android.gamebase.activity.GamebaseMainActivity;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamebaseUnityPluginTest {
    private GamebaseMainActivity activity;

    @Before
    public void setUp() {
        UnityPlayer.sentMessages.clear();
        activity = Robolectric.buildActivity(GamebaseMainActivity.class).setup().get();
    }

    /** The last reply sent to the engine, as JSON. */
    private static JSONObject lastReply() throws Exception {
        String line = UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1);
        String prefix = GamebaseUnityPlugin.GAME_OBJECT + "." + GamebaseUnityPlugin.REPLY_METHOD + ": ";
        assertEquals(prefix, line.substring(0, prefix.length()));
        return new JSONObject(line.substring(prefix.length()));
    }

    @Test
    public void messagesNothingHandlesAreAnsweredWithAnError() throws Exception {
        assertSame(activity, GamebaseEngine.getCurrentActivity());

        GamebaseUnityPlugin.asyncRequest("{\"scheme\":\"gamebase://noSuchApi\",\"handle\":7,\"jsonData\":\"{}\"}");
        JSONObject reply = lastReply();
        assertEquals("gamebase://noSuchApi", reply.getString("scheme"));
        assertEquals(7, reply.getInt("handle"));
        assertEquals(3, new JSONObject(reply.getString("gamebaseError")).getInt("code"));

        GamebaseUnityPlugin.asyncRequest("{\"scheme\":");
        assertEquals(4, new JSONObject(lastReply().getString("gamebaseError")).getInt("code"));
    }
}
