/*
 * Contract for turning a message's buttons into notification actions. It is implemented by
 * ActionFactory and the deprecated LegacyActionFactory, which differ in how URL and app-launch
 * buttons are delivered.
 */
package com.pridalio.android.push.notification.action;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.pridalio.android.push.message.ButtonInfo;
import com.pridalio.android.push.message.ToastPushMessage;

import java.util.Collection;
import java.util.List;

public interface NotificationActionFactory {
    Collection<NotificationCompat.Action> createActions(List<ButtonInfo> buttons,
                                                      Context context,
                                                      int notificationId,
                                                      String notificationChannel,
                                                      ToastPushMessage message);
}
