/*
 * Posts push notifications through one process-wide instance bound to the application context.
 * showOnChannel picks a channel on Android O and later, falling back to the default channel when
 * the named one is missing. It then has NotificationPoster build the notification with the stored
 * default options and posts it through notify. Default options are kept in NotificationPreferences
 * rather than in this object.
 */
package com.pridalio.android.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.notification.util.NotificationResources;

/**
 * Shows notifications: resolves the channel (creating the default one), builds the notification
 * with the default options and posts it; keeps the default options.
 */
final class NotifierImpl {
    private static final String TAG = "NotifierImpl";

    /**
     * Created lazily by getInstance, under the class lock.
     */
    private static NotifierImpl instance;

    private final Context context;

    private NotifierImpl(Context context) {
        // Only the application context is kept, so the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    static synchronized NotifierImpl getInstance(Context context) {
        if (instance == null) {
            instance = new NotifierImpl(context);
        }
        return instance;
    }

    void setDefaultOptions(NotificationOptions options) {
        NotificationPreferences.getInstance(context).setDefaultOptions(options);
    }

    /**
     * The stored default options, or null when none were set.
     */
    NotificationOptions getDefaultOptions() {
        return NotificationPreferences.getInstance(context).getDefaultOptions();
    }

    void showOnChannel(String channelId, ToastPushMessage message, PendingIntent contentIntent) {
        // Channels exist only from API 26 on. Below that, the channel id is passed to the poster
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannelManager channels = NotificationChannelManager.getInstance(context);
            // The id "toast-default-channel" goes through getDefaultChannel rather than a plain
            // findChannel lookup.
            NotificationChannel channel = "toast-default-channel".equals(channelId)
                ? channels.getDefaultChannel() : channels.findChannel(channelId);
            if (channel == null) {
                PushLog.warn(TAG, "\"" + channelId + "\" channel does not exist; the default channel is used.");
                channel = channels.getDefaultChannel();
            }
            // The id is replaced by the id of the channel actually used. For example, an unknown
            // "news" id is posted with the default channel's id.
            channelId = channel.getId();
        }

        // Each notification gets a new id from the shared counter, so successive notifications do
        // not replace one another.
        NotificationPoster poster = new NotificationPoster(NotificationResources.getRequestCode(), channelId,
            message, contentIntent);
        poster.post(context, getDefaultOptions(), new NotificationPoster.NotificationCallback() {
            @Override
            public void onNotificationReady(int notificationId, Notification notification) {
                NotifierImpl.this.notify(notificationId, notification);
            }
        });
    }

    void notify(int id, Notification notification) {
        NotificationManagerCompat.from(context).notify(id, notification);
    }

    /**
     * Wraps the content intent into one for ToastNotificationService, which sends the OPENED
     * receipt and tells the click listener before it runs the content intent.
     */
    @SuppressWarnings("deprecation")
    PendingIntent preparePendingIntent(ToastPushMessage message, PendingIntent contentIntent) {
        Intent intent = new Intent(context, ToastNotificationService.class);
        intent.putExtra("com.pridalio.android.push.notification.message", message);
        intent.putExtra("com.pridalio.android.push.notification.contentIntent", contentIntent);
        // A fresh request code keeps each PendingIntent distinct, so FLAG_UPDATE_CURRENT does not
        // overwrite the extras of an earlier notification's intent.
        return PendingIntent.getService(context, NotificationResources.getRequestCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
