/*
 * Passes the standard message (type, code, message, plus data when present) to the callback if one
 * is given, and does nothing more.
 */
package com.pridalio.android.gamebase.observer.network;

import com.pridalio.android.gamebase.observer.ObservableActionHandler;
import com.pridalio.android.gamebase.observer.ObserverData;

public class NetworkActionHandler extends ObservableActionHandler {

    public NetworkActionHandler(ObserverData data) {
        super(data);
    }

    @Override
    public void handle(ObservableActionHandler.ResultCallback callback) {
        if (callback != null) {
            callback.onResult(buildMessage());
        }
    }
}
