package com.pridalio.android.gamebase.observer;

/**
 * Game code that follows the network, launching and heartbeat observers.
 */
public interface Observer {
    /**
     * Check the message type first, since it tells which observer sent it.
     */
    void onUpdate(ObserverMessage message);
}
