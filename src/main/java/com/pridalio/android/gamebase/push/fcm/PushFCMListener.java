/*
 * Turns incoming push messages that carry a data payload into a system notification.
 * onMessageReceived passes such messages to onNotification. That method reads the title, body,
 * sound and styling keys through getString, fills in defaults and builds a launch PendingIntent
 * for the app. When Gamebase is not initialized or the app is not in the foreground, a PushBuilder
 * is loaded with these values, and a new thread builds and posts the notification.
 */
package com.pridalio.android.gamebase.push.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.push.PushUtil;
import com.pridalio.android.gamebase.base.push.PushBuilder;
import com.pridalio.android.push.PushBroadcastReceiver;
import com.pridalio.android.push.message.PushMessageEnvelope;
import com.pridalio.android.push.message.ToastPushMessage;

import java.util.Map;

@Keep
public class PushFCMListener extends PushBroadcastReceiver {
    private static final String TAG = "PushFCMListener";

    private static final int NOTIFICATION_ID = 1;
    private static final String KEY_TITLE_COLOR = "gamebase_push_title_color";
    private static final String KEY_BODY_COLOR = "gamebase_push_body_color";
    private static final String KEY_BG_COLOR = "gamebase_push_bg_color";
    private static final String KEY_ICON_URL = "gamebase_push_icon_url";
    private static final String KEY_MINI_ICON_LABEL = "gamebase_push_mini_icon_label";
    private static final String KEY_MINI_ICON_NAME = "gamebase_push_mini_icon_name";
    private static final String KEY_BIG_PICTURE_URL = "gamebase_push_big_picture_url";
    private static final String KEY_NOTIFICATION_PRIORITY = "gamebase_push_notification_priority";

    /**
     * Returns the value for key, or defaultValue when that value is empty. When the key is absent,
     * the default is also written back into the map, so later readers of the map see it. For
     * example, a missing title becomes the app name both in the return value and in the map.
     */
    private static String getString(String key, String defaultValue, Map<String, String> keyValueMap) {
        String data = keyValueMap.get(key);
        if (data != null) {
            data = !TextUtils.isEmpty(data) ? data : defaultValue;
        } else {
            // Set default value. Not set in payload data map
            keyValueMap.put(key, defaultValue);

            data = defaultValue;
        }

        return data;
    }

    /**
     * Only messages with a non-empty extras map reach onNotification; the body check below only
     * logs.
     */
    @Override
    public void onMessageReceived(Context context, PushMessageEnvelope remoteMessage) {
        Logger.d(TAG, "onMessageReceived()" + remoteMessage.toString());

        // Check if message contains a data payload.
        ToastPushMessage data = remoteMessage.getMessage();
        Map<String, String> extras = data.getExtras();
        if (extras.size() > 0) {
            Logger.d(TAG, "Message data payload: " + extras);
            onNotification(context, remoteMessage);
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getMessage().getBody() != null) {
            Logger.d(TAG, "Message Notification Body: " + remoteMessage.getMessage().getBody());
        }
    }

    protected void onNotification(final Context context, final PushMessageEnvelope remoteMessage) {
        final String LOG_TAG = TAG;

        final Map<String, String> data = remoteMessage.getMessage().getExtras();

        Logger.d(LOG_TAG, "onNotification : data : " + data);
        Logger.i(LOG_TAG, "FCM_TYPE");
        // Body defaults to an empty string and title to the app name, and both defaults are stored
        // in data when the keys are absent.
        String body  = getString("body", "", data);
        String title = getString("title", PushUtil.getAppName(context), data);

        if (TextUtils.isEmpty(body)) {
            // body가 없으면 content 값을 사용한다.
            body = getString("content", "", data);
        }

        // The styling keys default to null, so an absent key leaves the matching builder field
        // unset below.
        String titleColor           = getString(KEY_TITLE_COLOR, null, data);
        String bodyColor            = getString(KEY_BODY_COLOR, null, data);
        String bgColor              = getString(KEY_BG_COLOR, null, data);
        String iconUrl              = getString(KEY_ICON_URL, null, data);
        String miniIconLabel        = getString(KEY_MINI_ICON_LABEL, null, data);
        String miniIconName         = getString(KEY_MINI_ICON_NAME, null, data);
        String bigPictureUrl        = getString(KEY_BIG_PICTURE_URL, null, data);
        String notificationPriority = getString(KEY_NOTIFICATION_PRIORITY, null, data);

        String sound = null;
        try {
            sound = getString("sound", "", data);
        } catch (Exception e) {
            // 아래에서 기본값으로 대체한다.
        } finally {
            // The finally block runs even when reading sound throws, so sound always ends up
            // non-empty, with "default" stored in data when it was missing or empty.
            if (TextUtils.isEmpty(sound)) {
                // Set default value. Not set in payload data map
                data.put("sound", "default");
                sound = "default";
            }

            Logger.i(LOG_TAG, "sound File name : " + sound);
        }

        // Copy the non-empty key/value pairs into a bundle
        Bundle extraData = new Bundle();
        try {
            for (String key : data.keySet()) {
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(data.get(key))) {
                    extraData.putString(key, data.get(key));
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            Logger.w(LOG_TAG,"Unexpected exception : " + e.getMessage());
        }

        // PendingIntent 생성 시 FLAG_IMMUTABLE 설정이 필요하다.
        Intent defaultIntent = new Intent(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        int pendingIntentFlag = PendingIntent.FLAG_UPDATE_CURRENT;
        // SDK_INT above R means API 31 or later, where FLAG_IMMUTABLE is added to
        // FLAG_UPDATE_CURRENT; older versions use FLAG_UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            pendingIntentFlag |= PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent defaultPendingIntent = PendingIntent.getActivity(context, 0, defaultIntent, pendingIntentFlag);
        // The intent returned for this message, built with the default launch PendingIntent as
        // input, goes to the builder together with defaultIntent.
        PendingIntent intent = getNotificationServiceIntent(context, remoteMessage, defaultPendingIntent);

        // A notification is posted only when Gamebase is not initialized or the app is not in the
        // foreground; otherwise this method only prepares intents.
        if (!Gamebase.isInitialized() || !isAppForeground()) {
            Logger.d(LOG_TAG, "Set NotificationManager.");
            final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

            // These flags reuse an existing launch activity and clear the activities above it.
            // They also keep the launched task out of the recent apps list.
            defaultIntent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            final PushBuilder api = PushBuilder.getInstance(context);
            // Fields are cleared before assignment so that only this message's values reach the
            // notification.
            api.resetFields();
            api.setIntent(intent, defaultIntent);

            api.title = title;
            api.message = body;

            // This strips the file extension, so "alert.mp3" becomes "alert". With no dot, indexOf
            // returns -1 and substring throws; the exception is swallowed and sound keeps its
            // value, such as "default".
            try {
                // 확장자 제거
                sound = sound.substring(0, sound.indexOf("."));
            } catch(Exception e) {
            }
            api.soundName = sound;

            // Each optional field is set only when non-empty; otherwise the builder keeps its
            // reset value.
            if (!TextUtils.isEmpty(titleColor)) {
                api.titleColor = titleColor;
            }
            if (!TextUtils.isEmpty(bodyColor)) {
                api.textColor = bodyColor;
            }
            if (!TextUtils.isEmpty(bgColor)) {
                api.iconColor = bgColor;
            }
            if (!TextUtils.isEmpty(iconUrl)) {
                api.imageUrl = iconUrl;
            }
            if (!TextUtils.isEmpty(miniIconLabel)) {
                api.infoText = miniIconLabel;
            }
            if (!TextUtils.isEmpty(miniIconName)) {
                api.rightIconName = miniIconName;
            }
            if (!TextUtils.isEmpty(bigPictureUrl)) {
                api.bigPictureUrl = bigPictureUrl;
            }
            if (!TextUtils.isEmpty(notificationPriority)) {
                api.priority = notificationPriority;
            }

            // Building and posting run on a new thread, so this callback returns without waiting.
            // Cancel and notify both use the fixed NOTIFICATION_ID, so each new notification
            // replaces the previous one.
            Thread tt = new Thread( () -> {
                    // Display it
                    notificationManager.cancel(NOTIFICATION_ID);
                    Logger.d(LOG_TAG, "start Notification");
                    Notification notification = api.build();
                    Logger.d(LOG_TAG, "end  Notification");
                    notificationManager.notify(NOTIFICATION_ID, notification);
            });
            tt.start();
        }
    }
}
