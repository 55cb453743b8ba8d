package com.pridalio.android.gamebase.base.websocket;

/**
 * A connection to the Gamebase gateway: it connects, sends text frames and reports its events to
 * one listener.
 */
public interface RequestInfo {
    boolean isConnected();

    /**
     * Returns nothing, so the listener's events report the outcome.
     */
    void connect(String url, long timeout);

    void disconnect();

    void send(String message);

    void setListener(Listener listener);

    String getName();

    /**
     * Events of a connection.
     */
    interface Listener {
        void onConnected(RequestInfo connection);

        void onDisconnected(RequestInfo connection, int code, String reason);

        void onMessage(RequestInfo connection, String message);

        void onError(RequestInfo connection, Exception exception);
    }
}
