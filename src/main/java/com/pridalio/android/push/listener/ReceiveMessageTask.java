/*
 * Runnable built by dispatchReceiveMessage: the isFromService argument given there is stored as
 * isReceiveEvent and passed on as the isForeground argument of onMessageReceived, after run casts
 * the RECEIVE_MESSAGE listener to ReceiveMessageListener.
 */
package com.pridalio.android.push.listener;

import com.pridalio.android.push.message.ToastPushMessage;

class ReceiveMessageTask implements Runnable {
    final PushListenerDispatcher dispatcher;
    final PushListener listener;
    final ToastPushMessage message;
    final boolean isReceiveEvent;

    ReceiveMessageTask(PushListenerDispatcher dispatcher,
                       PushListener listener, ToastPushMessage message,
                       boolean isReceiveEvent) {
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.message = message;
        this.isReceiveEvent = isReceiveEvent;
    }

    @Override
    public void run() {
        ((ReceiveMessageListener) listener).onMessageReceived(message, isReceiveEvent);
    }
}
