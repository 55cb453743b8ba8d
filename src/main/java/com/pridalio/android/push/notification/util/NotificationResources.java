package com.pridalio.android.push.notification.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.pridalio.android.push.R;
import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.notification.ToastNotifier;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The resources, ids and intents that notifications use.
 */
public final class NotificationResources {
    /**
     * The seed is the low 28 bits of the clock, so codes differ across process restarts, with room
     * to count up before overflow.
     */
    private static final AtomicInteger requestCode =
        new AtomicInteger((int) (System.currentTimeMillis() & 0x0FFFFFFF));

    /**
     * A new positive number on each call, for notification ids and PendingIntent request codes.
     */
    public static int getRequestCode() {
        // The mask clears the sign bit, so counting past Integer.MAX_VALUE gives small
        // non-negative numbers instead of negative ones.
        return requestCode.incrementAndGet() & 0x7FFFFFFF;
    }

    /**
     * The app's icon, or the library's placeholder when the app has none.
     */
    public static int getDefaultSmallIcon(Context context) {
        int icon = context.getApplicationInfo().icon;
        // An icon of 0 means the manifest declares no application icon.
        return icon != 0 ? icon : R.drawable.toast_push_ic_notification;
    }

    public static String getDefaultChannelName(Context context) {
        return context.getString(R.string.toast_push_default_channel_name);
    }

    /**
     * The channel importance matching a notification priority; an unset priority gives the default.
     */
    public static int toImportance(int priority) {
        switch (priority) {
            case NotificationCompat.PRIORITY_MIN:
                return NotificationManager.IMPORTANCE_MIN;
            case NotificationCompat.PRIORITY_LOW:
                return NotificationManager.IMPORTANCE_LOW;
            case NotificationCompat.PRIORITY_HIGH:
            // MAX shares HIGH's importance.
            case NotificationCompat.PRIORITY_MAX:
                return NotificationManager.IMPORTANCE_HIGH;
            default:
                return NotificationManager.IMPORTANCE_DEFAULT;
        }
    }

    /**
     * The id of the app's resource of this name and type, or 0.
     */
    public static int getResourceId(Context context, String name, String type) {
        // getIdentifier returns 0 when no such resource exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Opens the app's launch activity with the message: on API 31 and up the activity reads it
     * (ActivityLaunchHandler), below that ToastNotificationService handles the click first.
     */
    public static PendingIntent getContentIntent(Context context, ToastPushMessage message) {
        Intent intent = IntentUtils.createLaunchIntent(context);
        // "> R" means API 31 and up, where starting an activity from a service after a
        // notification tap is blocked. So the activity is opened directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            Bundle data = new Bundle();
            data.putParcelable("toast.push.message", message);
            intent.putExtra("toast.push.analytics.data", data);
            // CLEAR_TASK restarts the app's task on the launch activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            return PendingIntent.getActivity(context, getRequestCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, getRequestCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Below API 31 the launch intent is wrapped, so the service handles the click before the
        // activity starts.
        return ToastNotifier.preparePendingIntent(context, message, contentIntent);
    }

    public static boolean openUrl(Context context, String url) {
        return IntentUtils.openUrl(context, url);
    }
}
