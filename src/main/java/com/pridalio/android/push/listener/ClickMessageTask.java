/*
 * Runnable that PushListenerDispatcher queues to hand a message to the listener registered for
 * CLICK_NOTIFICATION; run casts that listener to ClickMessageListener, so it must implement that
 * interface.
 */
package com.pridalio.android.push.listener;

import com.pridalio.android.push.message.ToastPushMessage;

class ClickMessageTask implements Runnable {
    final PushListenerDispatcher dispatcher;
    final PushListener listener;
    final ToastPushMessage message;

    ClickMessageTask(PushListenerDispatcher dispatcher, PushListener listener,
                     ToastPushMessage message) {
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        ((ClickMessageListener) listener).onMessageClick(message);
    }
}
