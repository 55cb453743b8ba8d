/*
 * Runs when a request's timer expires and reports a timeout only while the request's transaction
 * id is still present in the owner's timers map. If the entry is gone, the task does nothing.
 * Otherwise it removes the entry and calls the callback with the socket connection, no response,
 * and a GamebaseWebSocket error with code 101.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.network.ApiRequest;
import com.pridalio.android.gamebase.network.ResponseCallback;

import java.util.TimerTask;

class WebSocketTimeoutTask extends TimerTask {
    final GamebaseContext owner;
    final ApiRequest request;
    final ResponseCallback callback;

    WebSocketTimeoutTask(GamebaseContext owner, ApiRequest request, final ResponseCallback callback) {
        this.owner = owner;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean containsKey = this.owner.timers.containsKey(this.request.getTransactionId());
        if (containsKey) {
            this.owner.timers.remove(this.request.getTransactionId());
            if (this.callback != null) {
                GamebaseException exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseWebSocket", 101);
                // The extra records the moment of expiry in epoch milliseconds, as a string.
                exception.putExtra("trackingTime", "" + System.currentTimeMillis());
                this.callback.onResult(this.owner.webSocket.getConnection(), null, exception);
            }
        }
    }
}
