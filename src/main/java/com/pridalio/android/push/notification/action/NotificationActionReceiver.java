/*
 * Receives the broadcast behind a notification button and rebuilds the NotificationActionIntent.
 * It records an opened event when the message allows analytics, then runs the NotificationAction
 * subclass matching the action type.
 */
package com.pridalio.android.push.notification.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.analytics.AnalyticsDispatcher;
import com.pridalio.android.push.listener.PushAction;

public class NotificationActionReceiver extends BroadcastReceiver {
    private static final String logTag = NotificationActionReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        handleIntent(context, intent);
    }

    private void handleIntent(Context context, Intent intent) {
        // A broadcast lacking the expected extras is logged and dropped.
        NotificationActionIntent actionIntent = NotificationActionIntent.fromIntent(intent);
        if (actionIntent == null) {
            PushLog.warn(logTag, "Intent for Notification.Action is invalid : " + intent);
            return;
        }

        PushAction.ActionType actionType = actionIntent.getActionType();

        // Dismissing does not count as opening, so only the other action types send OPENED, and
        // they send it before the action itself runs.
        if (!actionType.equals(PushAction.ActionType.DISMISS)) {
            if (actionIntent.getMessage().isAnalyticsEnabled()) {
                AnalyticsDispatcher.sendEvent(context,
                        AnalyticsDispatcher.createEvent(context, "OPENED", actionIntent.getMessage()));
            }
        }

        NotificationAction action;

        switch (actionType) {
            case REPLY:
                action = new ReplyAction();
                break;
            case OPEN_APP:
                action = new OpenAppAction();
                break;
            case OPEN_URL:
                action = new OpenUrlAction();
                break;
            case DISMISS:
                action = new DismissAction();
                break;
            default:
                action = null;
                break;
        }

        action.perform(context, actionIntent);
    }
}
