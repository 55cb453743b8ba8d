package com.pridalio.android.push.analytics;

import android.content.Context;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.message.ToastPushMessage;

import java.io.IOException;

/**
 * Send push events to Toast Analytics service.
 *
 */
public class AnalyticsDispatcher {
    private static final String TAG = "b";

    /**
     * Initialize the transfer unit.
     *
     * @param context The context for initializing.
     */
    public static void initTransfer(Context context) {
        // Creates the transfer instance early. An IOException is only logged, and sendEvent will
        // try again.
        try {
            com.pridalio.android.push.analytics.dispatcher.AnalyticsDispatcher.getInstance(context);
        } catch (IOException e) {
            PushLog.error(TAG, "Failed to create transfer", e);
        }
    }

    /**
     * Send a new event to Toast Analytics service.
     *
     * @param context The context for sending event.
     * @param event   The new event to send.
     */
    public static void sendEvent(Context context, AnalyticsEvent event) {
        // Invalid events are dropped here. isValid has already logged the reason.
        if (!event.isValid()) {
            return;
        }

        try {
            // A failure to obtain the transfer loses this event. The exception is logged and not
            // rethrown.
            com.pridalio.android.push.analytics.dispatcher.AnalyticsDispatcher.getInstance(context).enqueue(event);
        } catch (IOException e) {
            PushLog.error(TAG, "Failed to create transfer", e);
        }
    }

    /**
     * Create push event corresponding to a given message.
     *
     * @param context     The context.
     * @param pushEvent   The push event type.
     * @param message     The push message.
     * @return The corresponding push event.
     */
    public static AnalyticsEvent createEvent(Context context, String pushEvent, ToastPushMessage message) {
        AnalyticsEvent.Builder eventBuilder = new AnalyticsEvent.Builder(context, pushEvent);
        // message must not be null, because setMessage reads from it directly.
        return eventBuilder.setMessage(message).build();
    }
}
