/*
 * Runnable built by dispatchReceiveAction; run casts the RECEIVE_ACTION listener to ActionListener
 * and hands it the stored PushAction.
 */
package com.pridalio.android.push.listener;

class ReceiveActionTask implements Runnable {
    final PushListenerDispatcher dispatcher;
    final PushListener listener;
    final PushAction action;

    ReceiveActionTask(PushListenerDispatcher dispatcher, PushListener listener, PushAction action) {
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.action = action;
    }

    @Override
    public void run() {
        ((ActionListener) listener).onPushAction(action);
    }
}
