package com.pridalio.android.gamebase.unity.communicator;

import com.pridalio.android.gamebase.plugin.communicator.GamebaseEngine;
import com.unity3d.player.UnityPlayer;

/**
 * Unity's side of the plug-in bridge. So far only the engine registration that
 * GamebaseMainActivity makes on creation.
 */
public final class GamebaseUnityPlugin {
    public static final String ENGINE_NAME = "UNITY";

    private GamebaseUnityPlugin() {
    }

    /**
     * Registers Unity, and its running player activity, as the engine that hosts the plug-ins.
     */
    public static void setEngineInfomation() {
        GamebaseEngine.setEngine(ENGINE_NAME, UnityPlayer.currentActivity);
    }
}
