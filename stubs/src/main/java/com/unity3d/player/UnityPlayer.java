// Stand-in for the Unity engine's player class, which can't be had here: it keeps the running Unity
// activity and prints and keeps each message sent to a GameObject. Not the engine; nothing is rendered.
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    /**
     * The running Unity activity, as {@link UnityPlayerActivity} sets it when it is created.
     */
    public static Activity currentActivity;

    /**
     * Each message sent, as "gameObject.method: message", oldest first.
     */
    public static final List<String> sentMessages = new CopyOnWriteArrayList<String>();

    /**
     * Only prints and records the message, unlike Unity, which calls the method on the named
     * GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + ": " + message;
        sentMessages.add(line);
        System.out.println("UnitySendMessage " + line);
    }
}
