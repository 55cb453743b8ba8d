package com.pridalio.android.gamebase.unity.communicator;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.plugin.GamebaseAnalyticsPlugin;
import com.pridalio.android.gamebase.plugin.GamebaseContactPlugin;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.DelegateManager;
import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;
import com.unity3d.player.UnityPlayer;

/**
 * Unity's side of the plug-in bridge: GamebaseMainActivity registers the engine on creation, the
 * engine hands each request ({"scheme", "handle", "jsonData"}) to asyncRequest, and each reply goes
 * back to the engine through UnityPlayer.UnitySendMessage.
 */
public final class GamebaseUnityPlugin {
    public static final String ENGINE_NAME = "UNITY";
    /** The engine's GameObject and method that take the replies. */
    public static final String GAME_OBJECT = "GamebaseUnityPlugin";
    public static final String REPLY_METHOD = "OnAsyncReply";

    private static final String DOMAIN = GamebasePluginUtil.makeDomain(GamebaseUnityPlugin.class.getSimpleName());
    /**
     * Gson instances are thread-safe, so a single one is shared.
     */
    private static final Gson GSON = new Gson();

    static {
        // The plug-ins register their schemes on the DelegateManager as they are created.
        new GamebaseAnalyticsPlugin();
        new GamebaseContactPlugin();
    }

    private GamebaseUnityPlugin() {
    }

    /**
     * Registers Unity, and its running player activity, as the engine that hosts the plug-ins.
     */
    public static void setEngineInfomation() {
        // Takes whatever activity UnityPlayer holds at call time; a later activity needs another
        // call.
        GamebaseEngine.setEngine(ENGINE_NAME, UnityPlayer.currentActivity);
    }

    /**
     * The engine's call: hands the message to the delegate registered for its scheme. A message
     * that is not JSON, or whose scheme nothing registered, is answered with an error at once.
     */
    public static void asyncRequest(String message) {
        EngineMessage engineMessage;
        try {
            engineMessage = GSON.fromJson(message, EngineMessage.class);
        } catch (Exception e) {
            // Unparsable input has no scheme or handle to echo, so the reply carries null and 0.
            sendToEngine(GamebasePluginUtil.makeErrorMessage(null, 0, 4, DOMAIN, e));
            return;
        }
        // Gson returns null for empty input; a null message or a missing scheme skips the lookup.
        DelegateManager.AsyncListener delegate = engineMessage == null || engineMessage.scheme == null
                ? null : DelegateManager.getInstance().getAsyncDelegate(engineMessage.scheme);
        if (delegate == null) {
            String scheme = engineMessage == null ? null : engineMessage.scheme;
            // The error echoes whatever scheme and handle were read, so the engine can fail the
            // right call.
            sendToEngine(new NativeMessage(scheme, engineMessage == null ? 0 : engineMessage.handle,
                    GamebaseError.newErrorWithAppendMessage(DOMAIN, 3, "No plug-in handles '" + scheme + "'."), null, null));
            return;
        }
        // The delegate gets the whole message, not only jsonData; the listener's jsonData is
        // dropped and only the reply is sent.
        delegate.onAsyncDelegate(message, (jsonData, reply) -> sendToEngine(reply));
    }

    private static void sendToEngine(NativeMessage reply) {
        // The reply goes to the engine as one JSON string.
        UnityPlayer.UnitySendMessage(GAME_OBJECT, REPLY_METHOD, GSON.toJson(reply));
    }
}
