/*
 * Runnable that hands a reply's notification data to a listener through the DeprecatedPushListener
 * callback. ReplyAction uses it to queue the call with ThreadUtils instead of making it inline.
 */
package com.pridalio.android.push.notification.action;

import android.content.Context;

import com.pridalio.android.push.listener.DeprecatedPushListener;
import com.pridalio.android.push.listener.PushListener;

class ListenerCallbackTask implements Runnable {
        final ReplyAction owner;

        final PushListener listener;
        final Context context;
        final DeprecatedPushListener.NotificationData payload;

        ListenerCallbackTask(ReplyAction owner,
                             PushListener listener,
                             Context context,
                             DeprecatedPushListener.NotificationData payload) {
            this.owner = owner;
            this.listener = listener;
            this.context = context;
            this.payload = payload;
        }

        /**
         * ReplyAction passes the listener registered for DEPRECATED_RECEIVE_ACTION, which is why
         * it is called as a DeprecatedPushListener.
         */
        @Override
        public void run() {
            ((DeprecatedPushListener) listener).onReceive(context, payload);
        }
    }
