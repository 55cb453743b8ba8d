/*
 * Older listener contract whose onReceive gets a Context and a NotificationData holder that
 * bundles an Intent, display text, a notification id, a channel name and a map of string extras.
 * Both the interface and the holder are deprecated, and the holder only stores its constructor
 * arguments in private fields.
 */
package com.pridalio.android.push.listener;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

@Deprecated
public interface DeprecatedPushListener extends PushListener {
    @Deprecated
    void onReceive(Context context, NotificationData data);

    @Deprecated
    class NotificationData {
        private Intent intent;
        private CharSequence text;
        private int notificationId;
        private String notificationChannel;
        private Map<String, String> extras;

        public NotificationData(Intent intent, CharSequence text,
                                int notificationId, String notificationChannel,
                                Map<String, String> extras) {
            this.intent = intent;
            this.text = text;
            this.notificationId = notificationId;
            this.notificationChannel = notificationChannel;
            this.extras = extras;
        }
    }
}
