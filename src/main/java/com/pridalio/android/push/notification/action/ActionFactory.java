/*
 * Turns a message's buttons into notification actions, in button order, skipping any that cannot
 * be built. Reply buttons, and every type other than URL and app launch, become broadcast
 * PendingIntents carrying a NotificationActionIntent, which NotificationActionReceiver later
 * decodes and runs as a NotificationAction. URL and app-launch buttons become activity
 * PendingIntents that open their target directly, with the message and action details attached as
 * a nested Bundle. Every action uses icon 0 and the button name as its title.
 */
package com.pridalio.android.push.notification.action;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.listener.PushAction;
import com.pridalio.android.push.message.ButtonInfo;
import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.notification.util.IntentUtils;
import com.pridalio.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * Unlike LegacyActionFactory, URL and app-launch buttons here bypass the broadcast receiver and
 * start their activity straight from the notification.
 */
public class ActionFactory implements NotificationActionFactory {
    @Override
    public Collection<NotificationCompat.Action> createActions(List<ButtonInfo> buttons,
                                                             Context context,
                                                             int notificationId,
                                                             String notificationChannel,
                                                             ToastPushMessage message) {
        List<NotificationCompat.Action> result = new ArrayList<>();

        for (ButtonInfo button : buttons) {
            ButtonInfo.ButtonType buttonType = button.getButtonType();

            PendingIntent pendingIntent;

            // A fresh builder for each button, so a parameter such as the reply key never carries
            // over from one button to the next.
            NotificationActionIntent.Builder builder = new NotificationActionIntent.Builder(context);
            builder.setActionType(PushAction.ActionType.fromButtonType(buttonType));
            builder.setNotificationId(notificationId);
            builder.setNotificationChannel(notificationChannel);
            builder.setMessage(message);

            String url;
            Intent newIntent;
            switch (buttonType) {
                case REPLY:
                    // A random key for each reply button names the RemoteInput result. The same
                    // key travels in the intent as REPLY_INPUT_ID so ReplyAction can look the
                    // typed text up again.
                    String resultKey = UUID.randomUUID().toString();
                    builder.putParameter(NotificationActionIntent.IntentParameter.REPLY_INPUT_ID, resultKey);

                    // From Android 12 (API 31) a PendingIntent must state its mutability. Reply
                    // needs FLAG_MUTABLE so the system can add the typed text to the intent on
                    // delivery. For example, on API 30 only FLAG_UPDATE_CURRENT is passed.
                    int flags = PendingIntent.FLAG_UPDATE_CURRENT;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                        flags |= PendingIntent.FLAG_MUTABLE;
                    }

                    RemoteInput.Builder replyTextBuilder = new RemoteInput.Builder(resultKey);
                    replyTextBuilder.setLabel(button.getHint());
                    RemoteInput replyAction = replyTextBuilder.build();

                    // Every broadcast action shares request code 0, but each built intent carries
                    // a unique data URI, so these PendingIntents do not overwrite each other.
                    pendingIntent = PendingIntent.getBroadcast(context, 0,
                            builder.build(), flags);

                    NotificationCompat.Action.Builder replyActionBuilder = new NotificationCompat.Action.Builder(0,
                            button.getName(),
                            pendingIntent);
                    replyActionBuilder.addRemoteInput(replyAction);
                    // Lets the system offer generated reply suggestions alongside free text.
                    replyActionBuilder.setAllowGeneratedReplies(true);
                    result.add(replyActionBuilder.build());

                    break;
                case OPEN_URL:
                    url = button.getLink();
                    // A link that StringUtils treats as empty skips this button: it is logged and
                    // no action is added.
                    if (StringUtils.isEmpty(url)) {
                        PushLog.error("OPEN_URL", "url is empty.", null);
                        break;
                    }
                    newIntent = IntentUtils.createUrlIntent(url);
                    // The action type goes in as a string inside the analytics bundle rather than
                    // in a NotificationActionIntent, because this intent goes straight to an
                    // activity.
                    pendingIntent = createActivityPendingIntent(notificationId,
                            PushAction.ActionType.fromButtonType(buttonType).toString(),
                            notificationChannel, message, newIntent, context);

                    result.add(new NotificationCompat.Action(0, button.getName(), pendingIntent));
                    break;
                case OPEN_APP:
                    newIntent = IntentUtils.createLaunchIntent(context);
                    pendingIntent = createActivityPendingIntent(notificationId,
                            PushAction.ActionType.fromButtonType(buttonType).toString(),
                            notificationChannel, message, newIntent, context);
                    result.add(new NotificationCompat.Action(0, button.getName(), pendingIntent));
                    break;
                default:
                    // Remaining button types are handled later by the receiver. Nothing is written
                    // into this intent after creation, so it can be immutable.
                    pendingIntent = PendingIntent.getBroadcast(context, 0,
                            builder.build(),
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    result.add(new NotificationCompat.Action(0, button.getName(), pendingIntent));
                    break;
            }
        }

        return result;
    }

    /**
     * Packs the extras an opened activity reads: an outer bundle holding the message and an inner
     * action-data bundle with type, notification id and channel, all stored under one extra.
     */
    private PendingIntent createActivityPendingIntent(int notificationId,
                                                      String actionType,
                                                      String notificationChannel,
                                                      ToastPushMessage message,
                                                      Intent newIntent,
                                                      Context context) {
        Bundle data = new Bundle();
        data.putParcelable("toast.push.message", message);

        Bundle actionData = new Bundle();
        actionData.putString("toast.push.action.type", actionType);
        actionData.putInt("toast.push.action.notification.id", notificationId);
        actionData.putString("toast.push.action.notification.channel", notificationChannel);

        data.putBundle("toast.push.action.data", actionData);

        newIntent.putExtra("toast.push.analytics.data", data);
        // If the target activity is already on the task, these flags bring it forward, clear the
        // activities above it and deliver the intent to that instance instead of stacking a new
        // one.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        );

        // The notification id is the request code, so each notification keeps its own
        // PendingIntent; within one notification the newest extras replace the older ones.
        return PendingIntent.getActivity(context, notificationId, newIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
