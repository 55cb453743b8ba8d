/*
 * Builds a notification from a push message and options, then hands the finished Notification and
 * its id to a callback instead of posting it; only a group summary is posted directly. post first
 * applies the options, title, body, content intent, badge number, big text and sound. A message
 * without rich content finishes on the caller's thread. Rich content adds a group summary and
 * buttons. If a large icon or media image is present, image loading and the callback run on a
 * static executor shared by every instance.
 */
package com.pridalio.android.push.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.message.ButtonInfo;
import com.pridalio.android.push.message.GroupInfo;
import com.pridalio.android.push.message.LargeIconInfo;
import com.pridalio.android.push.message.MediaInfo;
import com.pridalio.android.push.message.RichMessage;
import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.notification.action.ActionFactory;
import com.pridalio.android.push.notification.action.LegacyActionFactory;
import com.pridalio.android.push.notification.util.BitmapUtils;
import com.pridalio.android.push.notification.util.NotificationResources;
import com.pridalio.android.push.notification.util.RemoteImageLoader;
import com.pridalio.android.push.task.NamedExecutor;
import com.pridalio.android.util.StringUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;

class NotificationPoster {
    private static final String TAG = "f";
    /**
     * Shared by all posters, so image downloads for different notifications queue on this one
     * executor.
     */
    private static final ExecutorService executor = new NamedExecutor("push-notification").getExecutor();

    /**
     * The same id is passed to the callback and to the action factory, so button actions refer to
     * the notification that is later shown.
     */
    final int id;
    private final String channelId;
    private final ToastPushMessage message;
    private final PendingIntent contentIntent;

    NotificationPoster(int id, String channelId, ToastPushMessage message, PendingIntent contentIntent) {
        this.id = id;
        this.channelId = channelId;
        this.message = message;
        this.contentIntent = contentIntent;
    }

    void post(final Context context, final NotificationOptions options,
              final NotificationCallback callback) {
        final NotificationCompat.Builder builder = createBuilder(context, channelId, options);
        builder.setContentTitle(message.getTitle());
        builder.setContentText(message.getBody());
        builder.setContentIntent(contentIntent);

        // Null options count as badge enabled, matching the Builder default of true.
        boolean badgeEnabled = options == null ? true : options.isBadgeEnabled();
        if (badgeEnabled) {
            applyOption(message.getBadgeNumber(), builder);
        }
        // BigTextStyle is set here first; addMedia may later replace it with BigPictureStyle,
        // because the builder keeps only the last style.
        addBigText(message.getBody(), builder);
        // Runs after createBuilder, so a message sound that resolves to a raw resource replaces
        // the options sound.
        addSound(context, message.getSound(), builder);

        final ToastPushMessage finalMessage = message;
        RichMessage richMessage = finalMessage.getRichMessage();
        if (richMessage == null) {
            callback.onNotificationReady(id, builder.build());
            return;
        }

        GroupInfo group = richMessage.getGroup();
        addGroup(context, channelId, group, builder);
        addButtons(context, richMessage.getButtons(), builder);

        final LargeIconInfo largeIconInfo = richMessage.getLargeIcon();
        final MediaInfo mediaInfo = richMessage.getMedia();
        // With neither image to load, the callback fires synchronously and no executor work is
        // queued.
        if (largeIconInfo == null && mediaInfo == null) {
            callback.onNotificationReady(id, builder.build());
            return;
        }

        // 이미지는 네트워크에서 불러오므로 별도 스레드에서 처리
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The large icon loads first so addMedia can tell whether it must derive an icon
                // from the media image.
                Bitmap largeIcon = loadLargeIcon(context, largeIconInfo, builder);
                addMedia(context, mediaInfo, largeIcon, builder);
                callback.onNotificationReady(id, builder.build());
            }
        });
    }

    private static NotificationCompat.Builder createBuilder(Context context, String channelId,
                                                       NotificationOptions options) {
        // Null options fall back to the defaults: PRIORITY_HIGH, badge on, and Integer.MIN_VALUE
        // meaning unset for icon, colors and light timings.
        if (options == null) {
            options = NotificationOptions.createDefault();
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        // Integer.MIN_VALUE marks an unset icon, which falls back to the resource default small
        // icon.
        builder.setSmallIcon(options.getSmallIcon() != Integer.MIN_VALUE ? options.getSmallIcon() :
                NotificationResources.getDefaultSmallIcon(context));
        builder.setPriority(options.getPriority());
        builder.setAutoCancel(true);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        builder.setWhen(System.currentTimeMillis());
        // Collects a DEFAULT_* bit for each of lights, vibration and sound that the options leave
        // unset; e.g. with only a sound given, flags becomes DEFAULT_LIGHTS | DEFAULT_VIBRATE.
        int flags = 0;

        int color = options.getColor();
        if (color != Integer.MIN_VALUE) {
            builder.setColorized(true);
            builder.setColor(color);
        }

        int lightColor = options.getLightColor();
        if (lightColor != Integer.MIN_VALUE) {
            builder.setLights(lightColor, options.getLightOnMs(), options.getLightOffMs());
        } else {
            flags |= Notification.DEFAULT_LIGHTS;
        }

        long[] vibratePattern = options.getVibratePattern();
        if (vibratePattern != null) {
            builder.setVibrate(vibratePattern);
        } else {
            flags |= Notification.DEFAULT_VIBRATE;
        }

        Uri sound = options.getSound();
        if (sound != null) {
            builder.setSound(sound);
        } else {
            flags |= Notification.DEFAULT_SOUND;
        }

        builder.setDefaults(flags);
        return builder;
    }

    private static void addGroup(Context context, String channelId, GroupInfo group, NotificationCompat.Builder builder) {
        if (group == null || StringUtils.isNullOrEmpty(group.getKey())) {
            return;
        }
        // Grouping is skipped below API 24 (N), and the child is then left ungrouped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        String groupKey = group.getKey();
        String groupDesc = group.getDescription();
        // The mask clears the top four bits, so the id is non-negative and below 0x10000000; e.g.
        // a hash of -1 (0xFFFFFFFF) gives 0x0FFFFFFF. The same key always yields the same id, so
        // each new summary replaces the previous one.
        int groupId = groupKey.hashCode() & 0x0FFFFFFF;
        String channelName = NotificationResources.getDefaultChannelName(context);

        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        style.setBigContentTitle(channelName);
        style.setSummaryText(groupDesc);

        // The summary uses default options whatever the caller passed, and it is posted at once,
        // even while the child still waits on image loading.
        NotificationCompat.Builder summaryBuilder = createBuilder(context, channelId, null);
        summaryBuilder.setContentTitle(channelName);
        summaryBuilder.setContentText((CharSequence) group.getDescription());
        summaryBuilder.setStyle(style);
        summaryBuilder.setGroupSummary(true);
        summaryBuilder.setGroup(groupKey);

        NotificationManagerCompat.from(context).notify(groupId, summaryBuilder.build());
        builder.setGroup(groupKey);
    }

    private void addButtons(Context context, List<ButtonInfo> buttons, NotificationCompat.Builder builder) {
        if (buttons == null || buttons.size() == 0) {
            return;
        }

        // Devices above API 30 (R) get ActionFactory; older ones get LegacyActionFactory.
        boolean isLatest = (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.R);
        for (NotificationCompat.Action action : (isLatest ? new ActionFactory() : new LegacyActionFactory())
                .createActions(buttons, context, id, channelId, message)) {
            builder.addAction(action);
        }
    }

    private static void addSound(Context context, String sound, NotificationCompat.Builder builder) {
        if (StringUtils.isNullOrEmpty(sound)) {
            return;
        }

        // The sound name is looked up among raw resources; a non-positive id means not found, and
        // the sound is then silently left unchanged.
        int resId = NotificationResources.getResourceId(context, sound, "raw");
        if (resId > 0) {
            Uri uri = new Uri.Builder()
                    .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(context.getPackageName())
                    .appendPath(String.valueOf(resId))
                    .build();
            builder.setSound(uri, AudioManager.STREAM_NOTIFICATION);
        }
    }

    private Bitmap loadLargeIcon(Context context, LargeIconInfo info, NotificationCompat.Builder builder) {
        Bitmap bitmap = null;
        // Without a source this returns null and leaves the builder's large icon untouched.
        if (info == null || StringUtils.isNullOrEmpty(info.getSource())) {
            return bitmap;
        }

        RemoteImageLoader loader = new RemoteImageLoader(info.getSource());
        try {
            // get() blocks the executor thread until the download ends; on any exception bitmap
            // stays null, and setLargeIcon(null) below still runs.
            bitmap = BitmapUtils.prepareIcon(context, (Bitmap) loader.load(context).get());
        } catch (Exception e) {
            PushLog.error(TAG, "failed to load large icon image", e);
        }
        builder.setLargeIcon(bitmap);
        return bitmap;
    }

    private void addMedia(Context context, MediaInfo info, Bitmap icon, NotificationCompat.Builder builder) {
        if (info == null || StringUtils.isNullOrEmpty(info.getSource())) {
            return;
        }

        RemoteImageLoader loader = new RemoteImageLoader(info.getSource());
        try {
            Bitmap bitmap = (Bitmap) loader.load(context).get();
            if (bitmap != null) {
                // When no large icon loaded, one is derived from the media image so the collapsed
                // notification still shows a thumbnail.
                if (icon == null) {
                    icon = BitmapUtils.prepareIcon(context, bitmap);
                    builder.setLargeIcon(icon);
                }

                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                style.bigPicture(bitmap);

                // An expandable media hides the large icon in expanded view; otherwise the icon
                // stays beside the big picture.
                if (info.isExpandable()) {
                    style.bigLargeIcon((Bitmap) null);
                } else {
                    style.bigLargeIcon(icon);
                }
                // Replaces the BigTextStyle set by addBigText, so a media notification loses its
                // expanded body text.
                builder.setStyle(style);
            }
        } catch (Exception e) {
            PushLog.error(TAG, "failed to load media image", e);
        }
    }

    private void addBigText(CharSequence text, NotificationCompat.Builder builder) {
        // A null body leaves the builder without a BigTextStyle.
        if (text == null) {
            return;
        }

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(text);
        builder.setStyle(style);
    }

    private void applyOption(int badgeNumber, NotificationCompat.Builder builder) {
        builder.setNumber(badgeNumber);
    }

    public interface NotificationCallback {
        /**
         * Implementers receive the poster's id and the built notification and decide how to post
         * it.
         */
        void onNotificationReady(int notificationId, Notification notification);
    }
}
