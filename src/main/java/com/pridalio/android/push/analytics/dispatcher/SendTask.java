/*
 * Runs on the dispatcher's executor and puts one event into the persistent queue, so the caller of
 * enqueue never blocks while the queue is full.
 */
package com.pridalio.android.push.analytics.dispatcher;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.analytics.AnalyticsEvent;

class SendTask implements Runnable {
    final AnalyticsDispatcher dispatcher;
    final AnalyticsEvent event;

    SendTask(AnalyticsDispatcher dispatcher, AnalyticsEvent event) {
        this.dispatcher = dispatcher;
        this.event = event;
    }


    @Override
    public void run() {
        try {
            dispatcher.queue.put(event);
        } catch (InterruptedException e) {
            // An interrupt while waiting loses the event.
            PushLog.error(AnalyticsDispatcher.TAG, "Failed to put event", e);
        }
    }
}
