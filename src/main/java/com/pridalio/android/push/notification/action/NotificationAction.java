/*
 * Base behaviour shared by the action subclasses: remove the notification, close the notification
 * shade where the app may still do so, and report the action to the push listeners. Subclasses
 * that call super do all of this before their own step.
 */
package com.pridalio.android.push.notification.action;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.pridalio.android.push.listener.PushAction;
import com.pridalio.android.push.listener.PushListenerDispatcher;

public class NotificationAction {
    public void perform(Context context, NotificationActionIntent intent) {
        NotificationManagerCompat mgr = NotificationManagerCompat.from(context);
        mgr.cancel(intent.getNotificationId());
        
        // Apps targeting Android 12 (API 31) or later may no longer send
        // ACTION_CLOSE_SYSTEM_DIALOGS, so the shade is closed this way only for targets up to API
        // 30.
        if (context.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.R) {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }

        PushAction.Builder builder = PushAction.builder(intent.getActionType());
        builder.setNotificationId(intent.getNotificationId());
        builder.setNotificationChannel(intent.getNotificationChannel());
        builder.setMessage(intent.getMessage());

        PushListenerDispatcher.getInstance().dispatchReceiveAction(builder.build());
    }
}
