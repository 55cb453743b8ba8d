/*
 * Handles every server push type the factory does not map to a handler: handling only logs a
 * warning and completes at once, keeping no state between calls.
 */
package com.pridalio.android.gamebase.serverpush;

import com.pridalio.android.gamebase.base.log.Logger;

class UndefinedServerPushHandler extends ServerPushEventHandler {

    final ServerPushEventHandlerFactory factory;
    final String type;
    final ServerPushData serverPushData;

    UndefinedServerPushHandler(
            ServerPushEventHandlerFactory factory,
            ServerPushData pushData,
            String type,
            ServerPushData serverPushData) {
        super(pushData);

        this.factory = factory;
        this.type = type;
        this.serverPushData = serverPushData;
    }

    @Override
    public void handle(ServerPushCallback callback) {
        Logger.w("ServerPushEventHandlerFactory", "The ServerPushType(" + type + ") is not defined internally. Therefore, there is nothing to do.");

        // A null callback is allowed and the push data then goes unreported; the factory passes
        // the same object as both data arguments.
        if (callback != null) {
            callback.onComplete(serverPushData);
        }
    }
}
