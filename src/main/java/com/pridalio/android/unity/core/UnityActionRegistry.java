package com.pridalio.android.unity.core;

import java.util.Map;
import java.util.LinkedHashMap;

/**
 * The actions that Unity's messages reach, one per URI pattern.
 */
public final class UnityActionRegistry {
    /**
     * Insertion order is kept, so findAction tries patterns in registration order and the first
     * match wins.
     */
    private static final Map<String, UnityAction> sActions = new LinkedHashMap<String, UnityAction>();

    private UnityActionRegistry() {
    }

    /**
     * Registers the action under its URI pattern, in place of one registered there before.
     */
    public static synchronized void registerAction(UnityAction action) {
        // Keyed by pattern string. Re-registering a pattern replaces the action but keeps its
        // original place in the order.
        sActions.put(action.getUri().toUriString(), action);
    }

    /**
     * The action whose pattern the request URI matches, or null.
     */
    static synchronized UnityAction findAction(String requestUri) {
        for (UnityAction action : sActions.values()) {
            if (action.getUri().isMatch(requestUri)) {
                return action;
            }
        }
        return null;
    }
}
