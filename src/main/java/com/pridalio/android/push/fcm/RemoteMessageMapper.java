/*
 * Maps an FCM RemoteMessage to a ToastPushMessage of type "FCM", taking title and body from the
 * data payload.
 */
package com.pridalio.android.push.fcm;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.pridalio.android.push.message.ToastPushMessage;

import java.util.Map;

public class RemoteMessageMapper {
    private RemoteMessage message;

    public RemoteMessageMapper(RemoteMessage message) {
        this.message = message;
    }

    public ToastPushMessage toToastPushMessage(Context context) {
        Map<String, String> data = message.getData();
        // Title and body come only from the data map; a missing key gives null, and the full map
        // is still passed on.
        String title = data.get("title");
        String body = data.get("body");
        return new ToastPushMessage(context, "FCM", title, body, data);
    }
}
