/*
 * Handles observer data whose type the factory does not recognize: it logs a warning naming that
 * type and, when a callback is given, still hands back the standard message built from the data,
 * so the caller gets a result either way.
 */
package com.pridalio.android.gamebase.observer;

import com.pridalio.android.gamebase.base.log.Logger;

/**
 * {@link ObservableActionHandlerFactory}에서 알지 못하는 <code>ObservableActionType</code>을 처리합니다.
 */
class UnknownActionHandler extends ObservableActionHandler {
    final ObservableActionHandlerFactory factory;
    final String actionType;

    UnknownActionHandler(ObservableActionHandlerFactory factory, ObserverData data, String actionType) {
        super(data);
        this.factory = factory;
        this.actionType = actionType;
    }

    @Override
    public void handle(ObservableActionHandler.ResultCallback callback) {
        Logger.w("ObservableActionHandlerFactory", "The ObservableActionType(" + actionType + ") is not defined internally. Therefore, there is nothing to do.");
        // A null callback means no result is wanted; the warning above is logged regardless.
        if (callback != null) {
            ObserverMessage message = buildMessage();
            callback.onResult(message);
        }
    }
}
