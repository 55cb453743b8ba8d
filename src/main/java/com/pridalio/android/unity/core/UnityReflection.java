/*
 * Reaches the Unity player through reflection, either to forward a message to a script object or
 * to read the currently running activity. Both paths share a cached Class for the player that is
 * looked up on first use. Every failure is logged at debug level and swallowed, so sendToUnity
 * simply returns and getCurrentActivity returns null.
 */
package com.pridalio.android.unity.core;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * Class encapsulating reflection interface with Unity player to be simply used from \c
 * com.pridalio.android.unity.core package classes
 */
class UnityReflection {
    /**
     * Stays null until a lookup succeeds. A failed lookup throws before the assignment, so the
     * next call tries again.
     */
    private static Class<?> unityPlayerClass;

    /**
     * Sending message to Unity
     */
    static void sendToUnity(String objectName, String methodName, String message) {
        try {
            Class<?> c = loadUnityPlayerClass();
            Method m = c.getMethod("UnitySendMessage", String.class, String.class, String.class);
            // The class object is passed as the receiver, which reflection ignores when the method
            // is static.
            m.invoke(c, objectName, methodName, message);
        } catch (Exception e) {
            UnityLog.d("UnityReflection", e.toString());
        }
    }

    private static Class<?> loadUnityPlayerClass() throws ClassNotFoundException {
        if (unityPlayerClass != null) {
            return unityPlayerClass;
        }

        Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");
        unityPlayerClass = clazz;

        return clazz;
    }

    /**
     * Gets instance object of current running activity
     */
    static Activity getCurrentActivity() {
        try {
            Class<?> c = loadUnityPlayerClass();

            if (c == null) {
                UnityLog.d("UnityReflection", "com.unity3d.player.UnityPlayer is null");
                return null;
            }

            // Passing null to get reads currentActivity as a static field.
            Activity activity = (Activity) c.getField("currentActivity").get(null);

            if (activity == null) {
                UnityLog.d("UnityReflection", "Current unity activity is null");
                return null;
            }

            return activity;
        } catch (Exception e) {
            UnityLog.d("UnityReflection", e.toString());
            return null;
        }
    }
}
