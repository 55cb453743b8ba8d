package com.pridalio.android.unity.core;

import org.json.JSONObject;

/**
 * Where Unity wants a reply sent: the method {@code methodName} of the GameObject
 * {@code gameObjectName} (the plugin's default object when absent).
 */
public class UnityCallbackInfo {
    private final String mGameObjectName;
    private final String mMethodName;

    UnityCallbackInfo(JSONObject json) {
        mGameObjectName = json.optString("gameObjectName", null);
        mMethodName = json.optString("methodName", null);
    }

    UnityCallback toCallback() {
        // Without a game object name, the one-argument constructor picks the plugin's default
        // object.
        return mGameObjectName == null ? new UnitySendMessageCallback(mMethodName)
                : new UnitySendMessageCallback(mGameObjectName, mMethodName);
    }
}
