package com.pridalio.android.gamebase.base.websocket;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Result of a connect; a null exception means the connection is open.
 */
public interface ConnectCallback {
    /**
     * A non-null exception means the connect failed and the connection is not open.
     */
    void onConnect(RequestInfo connection, GamebaseException exception);
}
