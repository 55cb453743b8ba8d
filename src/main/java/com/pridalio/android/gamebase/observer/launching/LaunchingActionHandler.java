/*
 * Builds the standard message from the observer data and passes it straight to the callback; with
 * a null callback the call does nothing.
 */
package com.pridalio.android.gamebase.observer.launching;

public class LaunchingActionHandler extends com.pridalio.android.gamebase.observer.ObservableActionHandler {

    public LaunchingActionHandler(com.pridalio.android.gamebase.observer.ObserverData data) {
        super(data);
    }

    @Override
    public void handle(com.pridalio.android.gamebase.observer.ObservableActionHandler.ResultCallback callback) {
        if (callback != null) {
            callback.onResult(buildMessage());
        }
    }
}
