/*
 * Builds notification actions the older way: every usable button becomes a broadcast PendingIntent
 * to NotificationActionReceiver, which then runs the matching NotificationAction. URL buttons
 * carry their link as an intent parameter for OpenUrlAction. Reply buttons attach a RemoteInput.
 * All other types use the shared broadcast path below the switch.
 */
package com.pridalio.android.push.notification.action;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.pridalio.android.push.listener.PushAction;
import com.pridalio.android.push.message.ButtonInfo;
import com.pridalio.android.push.message.ToastPushMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * @deprecated
 * Legacy action factory.
 */
@Deprecated
public class LegacyActionFactory implements NotificationActionFactory {
    @Override
    public Collection<NotificationCompat.Action> createActions(List<ButtonInfo> buttons,
                                                             Context context,
                                                             int notificationId,
                                                             String notificationChannel,
                                                             ToastPushMessage message) {
        List<NotificationCompat.Action> result = new ArrayList<>();
        for (ButtonInfo button : buttons) {
            ButtonInfo.ButtonType buttonType = button.getButtonType();

            NotificationActionIntent.Builder builder = new NotificationActionIntent.Builder(context);
            builder.setActionType(PushAction.ActionType.fromButtonType(buttonType));
            builder.setNotificationId(notificationId);
            builder.setNotificationChannel(notificationChannel);
            builder.setMessage(message);

            // Only OPEN_URL and REPLY need extra setup; any other type goes straight to the common
            // broadcast below.
            switch (buttonType) {
                case OPEN_URL:
                    builder.putParameter(NotificationActionIntent.IntentParameter.OPEN_URL_LINK,
                            button.getLink());
                    break;
                case REPLY:
                    // Reply actions are built only on Android 7.0 (API 24) and up; on older
                    // devices a reply button yields no action at all.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String resultKey = UUID.randomUUID().toString();
                        builder.putParameter(NotificationActionIntent.IntentParameter.REPLY_INPUT_ID, resultKey);

                        RemoteInput.Builder replyTextBuilder = new RemoteInput.Builder(resultKey);
                        replyTextBuilder.setLabel(button.getHint());
                        RemoteInput replyAction = replyTextBuilder.build();

                        // FLAG_MUTABLE exists from API 31, where it is needed so the system can
                        // write the reply into the intent; below that the flag is 0.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                                builder.build(),
                                PendingIntent.FLAG_UPDATE_CURRENT
                                        | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0));

                        NotificationCompat.Action.Builder replyActionBuilder = new NotificationCompat.Action.Builder(0,
                                button.getName(),
                                pendingIntent);
                        replyActionBuilder.addRemoteInput(replyAction);
                        replyActionBuilder.setAllowGeneratedReplies(true);
                        result.add(replyActionBuilder.build());
                    }

                    // Skips the common broadcast path, so a reply button never gets a second,
                    // plain action.
                    continue;
            }

            // FLAG_IMMUTABLE is available only from API 23, so earlier versions get
            // FLAG_UPDATE_CURRENT alone. The shared request code 0 is fine because each intent's
            // unique data URI keeps the PendingIntents apart.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                    builder.build(),
                    PendingIntent.FLAG_UPDATE_CURRENT
                            | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
            result.add(new NotificationCompat.Action(0, button.getName(), pendingIntent));
        }
        return result;
    }
}
