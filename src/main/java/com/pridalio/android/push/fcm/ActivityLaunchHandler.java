/*
 * Reacts to an activity being created from a notification tap. It reads the analytics bundle
 * carried in the launch intent's extras, sends an OPENED analytics event when the message allows
 * it, and then hands the message to the push listener dispatcher. If that data holds an action
 * bundle, the tap is treated as an action: the matching notification is cancelled and a PushAction
 * is dispatched. Without an action bundle, a plain click is dispatched. Only onActivityCreated
 * does any work; the other lifecycle callbacks are empty.
 */
package com.pridalio.android.push.fcm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.pridalio.android.lifecycle.ActivityLifecycleTracker;
import com.pridalio.android.push.analytics.AnalyticsEvent;
import com.pridalio.android.push.analytics.AnalyticsDispatcher;
import com.pridalio.android.push.listener.PushAction;
import com.pridalio.android.push.listener.PushListenerDispatcher;
import com.pridalio.android.push.message.ToastPushMessage;

public class ActivityLaunchHandler implements ActivityLifecycleTracker.Listener {
    /**
     * for Log TAG
     */
    public static final String TAG = ActivityLaunchHandler.class.getSimpleName();

    @Override
    public void onActivityCreated(Activity activity) {
        Intent intent = activity.getIntent();
        // Activities started normally may carry no intent or no extras, so both checks end the
        // method before any bundle lookup.
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        // Only intents holding this nested bundle count as notification launches; other extras are
        // ignored.
        Bundle dataBundle = intent.getExtras().getBundle("toast.push.analytics.data");
        if (dataBundle == null) {
            return;
        }

        Log.d(TAG, "launched by notification : " + activity);

        // The bundle is handled before the extra is removed below, so a later call with the same
        // intent finds no bundle and returns early instead of reporting again.
        handleLaunchBundle(activity.getApplicationContext(), dataBundle);

        // Remove the analytics extra once it has been handled
        intent.removeExtra("toast.push.analytics.data");
    }

    private void handleLaunchBundle(Context context, Bundle dataBundle) {
        Parcelable messageParcelable = dataBundle.getParcelable("toast.push.message");
        // instanceof is also false for null, so a missing or foreign parcelable ends handling with
        // no event and no dispatch.
        if (!(messageParcelable instanceof ToastPushMessage)) {
            return;
        }

        ToastPushMessage toastPushMessage = (ToastPushMessage) messageParcelable;
        // The OPENED event is sent before the message reaches any listener.
        trackOpenedEvent(context, toastPushMessage);

        dispatchMessage(context, dataBundle, toastPushMessage);
    }

    private void trackOpenedEvent(Context context, ToastPushMessage toastPushMessage) {
        // Messages with analytics disabled still reach dispatchMessage; only the event is skipped.
        if (!toastPushMessage.isAnalyticsEnabled()) {
            return;
        }

        Log.d(TAG, "analytics message : " + toastPushMessage);

        AnalyticsEvent event = AnalyticsDispatcher.createEvent(context, "OPENED", toastPushMessage);
        // An event that fails its own validity check is dropped without being sent.
        if (event.isValid()) {
            AnalyticsDispatcher.sendEvent(context, event);
        }
    }

    private void dispatchMessage(Context context, Bundle dataBundle, ToastPushMessage toastPushMessage) {
        Bundle actionBundle = dataBundle.getBundle("toast.push.action.data");

        // Action and click are exclusive: an action bundle returns early, so no click is
        // dispatched for it.
        if (actionBundle != null) {
            handleAction(context, actionBundle, toastPushMessage);
            return;
        }

        PushListenerDispatcher.getInstance().dispatchClickNotification(toastPushMessage);
    }

    private void handleAction(Context context, Bundle actionBundle, ToastPushMessage toastPushMessage) {
        // getInt returns 0 when the key is absent, so a bundle without an id cancels notification
        // 0.
        int notificationId = actionBundle.getInt("toast.push.action.notification.id");
        String channel = actionBundle.getString("toast.push.action.notification.channel");
        PushAction.ActionType actionType = PushAction.ActionType.fromName(actionBundle.getString("toast.push.action.type"));

        // The notification is cancelled before listeners hear of the action.
        NotificationManagerCompat.from(context).cancel(notificationId);

        PushAction.Builder builder = PushAction.builder(actionType);
        builder.setNotificationId(notificationId);
        builder.setNotificationChannel(channel);
        builder.setMessage(toastPushMessage);

        PushListenerDispatcher.getInstance().dispatchReceiveAction(builder.build());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Do nothing
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Do nothing
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Do nothing
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Do nothing
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Do nothing
    }
}
