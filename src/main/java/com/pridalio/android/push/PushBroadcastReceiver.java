package com.pridalio.android.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.pridalio.android.lifecycle.ForegroundChecker;
import com.pridalio.android.push.message.PushMessageEnvelope;
import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.notification.ToastNotifier;
import com.pridalio.android.push.notification.util.NotificationResources;

/**
 * The broadcast receiver handling new {@link ToastPushMessage}.
 */
public abstract class PushBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // getParcelableExtra returns null when the extra is absent, so the envelope may carry a
        // null message.
        ToastPushMessage message = intent.getParcelableExtra("com.pridalio.android.push.message");
        String pushType = intent.getStringExtra("com.pridalio.android.push.sender");

        // Every message received here is routed to the default channel. Subclasses cannot override
        // this because onReceive is final.
        PushMessageEnvelope envelope = new PushMessageEnvelope("toast-default-channel", message, pushType);
        onMessageReceived(context, envelope);
    }

    /**
     * Checks whether application is in foreground.
     *
     * @return {@code true} if application is in foreground, {@code false} otherwise.
     */
    public final boolean isAppForeground() {
        return ForegroundChecker.isForeground();
    }

    /**
     * Shows a notification for the message on the envelope's channel.
     *
     * @param context  The context in which receiver is running.
     * @param envelope The received message envelope.
     */
    public final void notify(Context context, PushMessageEnvelope envelope) {
        ToastNotifier.showOnChannel(context, envelope.getChannelId(), envelope.getMessage());
    }

    /**
     * Shows a notification for the message with the given content intent.
     *
     * @param context  The context in which receiver is running.
     * @param envelope The received message envelope.
     * @param intent   The intent launching your activity.
     */
    public final void notify(Context context, PushMessageEnvelope envelope, PendingIntent intent) {
        ToastNotifier.showWithIntent(context, envelope.getChannelId(), envelope.getMessage(), intent);
    }

    /**
     * Show your own notification.
     *
     * @param context The context in which receiver is running.
     * @param id      The ID to distinguish the caller from others.
     * @param notification Your notification object.
     */
    public final void notify(Context context, int id, Notification notification) {
        ToastNotifier.notify(context, id, notification);
    }

    /**
     * Wraps the default content intent the same way as the pre-31 branch of getContentIntent.
     */
    @Deprecated
    public final PendingIntent getNotificationServiceIntent(Context context, PushMessageEnvelope envelope,
                                                               PendingIntent defaultContentIntent) {
        return ToastNotifier.preparePendingIntent(context, envelope.getMessage(), defaultContentIntent);
    }

    /**
     * These suppressions cover the pre-31 branch, which creates a PendingIntent without a
     * mutability flag.
     */
    @SuppressLint({"PendingIntentAndroidR", "UnspecifiedImmutableFlag"})
        public final PendingIntent getContentIntent(Context context, PushMessageEnvelope envelope, Intent intent) {
        // The mutability flag is mandatory from API 31, so this branch carries the message on the
        // activity intent and uses FLAG_IMMUTABLE.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            // On API 31 and above the message is attached to the activity intent itself.
            Bundle data = new Bundle();
            // The caller's intent is modified in place, so the message and flags stay on it after
            // this call returns.
            data.putParcelable("toast.push.message", envelope.getMessage());
            intent.putExtra("toast.push.analytics.data", data);
            // setFlags replaces any flags the caller set. CLEAR_TASK only takes effect together
            // with NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // With FLAG_UPDATE_CURRENT, a PendingIntent that matches an existing one has its
            // extras replaced rather than creating a new one.
            return PendingIntent.getActivity(context, NotificationResources.getRequestCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            // Request code 0 makes every call with an equal intent share one PendingIntent. Each
            // call then overwrites the extras of the previous one.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
            return ToastNotifier.preparePendingIntent(context, envelope.getMessage(), contentIntent);
        }
    }

    /**
     * Receives a new {@link ToastPushMessage}.
     * @param context The context in which receiver is running.
     * @param envelope The push message envelope.
     */
    public abstract void onMessageReceived(Context context, PushMessageEnvelope envelope);
}
