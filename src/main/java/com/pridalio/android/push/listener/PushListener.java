package com.pridalio.android.push.listener;

/**
 * Marker of the listeners that {@link PushListenerDispatcher} keeps, one per type.
 */
public interface PushListener {
    /**
     * Each type names one listener slot in PushListenerDispatcher.
     */
    enum Type {
        RECEIVE_MESSAGE,
        RECEIVE_ACTION,
        CLICK_NOTIFICATION,
        DEPRECATED_RECEIVE_ACTION
    }
}
