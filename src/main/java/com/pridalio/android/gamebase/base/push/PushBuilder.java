/*
 * Builds one Android notification from push fields that callers set directly on a shared
 * PushBuilder. Callers assign the title, message, colors, image names or URLs, sound and priority,
 * then call build(). build() runs buildNotification, which calls setupBuilder to create a fresh
 * static NotificationCompat.Builder and fill a custom RemoteViews layout. It then applies the
 * sound (on the builder before API 26, through a notification channel from 26 on), the priority
 * and the tap intent, and adds a BigPictureStyle if a big picture can be loaded. Field values
 * carry over between builds until resetFields clears some of them.
 */
package com.pridalio.android.gamebase.base.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.Utility;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class PushBuilder {
    /**
     * Records where the layout's main icon came from during setupBuilder. The main icon ends as
     * USE_DEFAULT, USE_LOCAL or DOWNLOAD_SUCCESS, and only the right icon uses NONE, meaning
     * nothing was set.
     */
    public enum ImageSource {
        NONE, // 이미지를 설정하지 않은 상태
        USE_LOCAL, // local image
        DOWNLOAD_SUCCESS, // downloaded image
        USE_DEFAULT // default icon
    }

    // 푸시 페이로드에 해당하는 key들을 정의
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_NOTIFICATION_ID = "notificationId";
    public static final String KEY_FOREGROUND = "foreground";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_BODY = "body";
    public static final String KEY_SOUND = "sound";

    public static final String DEFAULT_SOUND = "default";

    /**
     * Passed both to the builder and to the channel created on API 26+, so posted notifications
     * land on the channel this class registers.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "Gamebase Notification";

    public Context context;

    /**
     * Created lazily by getInstance and then reused, so field values set for one push stay on the
     * same object for the next.
     */
    private static PushBuilder instance = null;
    public PendingIntent contentIntent;
    public RemoteViews contentView;
    public String title;
    public String message;
    public String titleColor = null;
    public String textColor = null;
    public String imageUrl = null;
    public String infoText = null;
    /**
     * Reset to USE_DEFAULT at the start of every setupBuilder. buildNotification reads it to
     * decide whether the large icon for the big-picture style must be decoded from imageResId.
     */
    private ImageSource imageSource = ImageSource.USE_DEFAULT;
    /**
     * Holds the downloaded icon bitmap. If the download fails it is set to null, and
     * buildNotification replaces it with a decode of imageResId.
     */
    private Bitmap image = null;
    /**
     * Holds either the resolved local drawable or, when no other icon applies, defaultIconResId.
     */
    private int imageResId = 0;
    /**
     * The application's own icon, used as the fallback for both the layout icon and the status-bar
     * small icon.
     */
    private int defaultIconResId;
    public String rightIconName = null;
    public String bigPictureUrl = null;
    public String iconColor = null;
    /**
     * A value equal to "default", ignoring case, selects the system sound. Any other value is
     * looked up as a raw resource name and falls back to the system sound if no resource matches.
     */
    public String soundName = DEFAULT_SOUND;
    public String priority = null;
    public boolean showTime = true;
    public boolean useChronometer = false;
    public String subText;
    /**
     * Overwritten with the current time on every setupBuilder, so a value set beforehand is not
     * kept.
     */
    public long postTime;
    /**
     * Static, so all instances share one builder. setupBuilder replaces it, and
     * applyVibrationAndLight, setLegacySound and createNotificationChannel all write to it, so
     * setupBuilder must run first.
     */
    public static NotificationCompat.Builder builder;
    /**
     * Holds the plain Intent last passed to setIntent, which getLaunchIntent returns.
     */
    private Intent launchIntent;

    public PushBuilder(Context context) {
        this.context = context;

        // The app label is the default title, or an empty string if getAppName fails.
        this.title = PushUtil.getAppName(context);

        // Empty rather than null, so by default setupBuilder still fills the text view and shows
        // the second layout line.
        this.message = "";

        // By default a tap opens a copy of the package's launch activity intent, wrapped by
        // setIntent in a PendingIntent.
        setIntent(null, new Intent(this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName())));

        defaultIconResId = this.context.getApplicationInfo().icon;
    }

    public static PushBuilder getInstance(Context context) {
        // Only the first call's context is kept. Later calls return the existing instance and
        // ignore their argument.
        if (PushBuilder.instance == null) {
            PushBuilder.instance = new PushBuilder(context);

        }
        return PushBuilder.instance;
    }

    public static boolean isDownloadableUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        return url.contains("http://") || url.contains("https://");
    }

    /**
     * 푸시 데이터로 notification을 생성
     *
     * @return notification instance
     */
    private Notification buildNotification() {
        // Must run first, because it creates the builder that the following sound and channel
        // steps write to.
        setupBuilder();

        // Only one of these two sound steps does anything on a given device: setLegacySound
        // returns early from API 26, and createNotificationChannel returns early below it.
        setLegacySound(context);

        createNotificationChannel(context);

        builder.setWhen(System.currentTimeMillis());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setVisibility(Notification.VISIBILITY_PRIVATE);
        }

        // Only the value "high", in any letter case, changes priority. Any other value leaves the
        // builder's default.
        if (priority != null && priority.equalsIgnoreCase("high")) {
            Logger.d("PushBuilder", "Set notification priority high by push_notification_priority custom tag.");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                builder.setPriority(Notification.PRIORITY_HIGH);
            }

            // Android 5.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The same PendingIntent that handles taps is used as the full-screen intent.
                builder.setFullScreenIntent(contentIntent, true); // FullScreen Intent 설정
            }
        }

        builder.setContentIntent(contentIntent); // 사용자가 푸시를 탭 했을 때의 pendingIntent 설정

       // 1 이미지
        Logger.v("PushBuilder", "isDownloadableURL(" + bigPictureUrl + ")");

        // A URL is downloaded synchronously here, so build() blocks for up to the download's
        // connect and read timeouts.
        if (isDownloadableUrl(bigPictureUrl)) {
            Logger.v("PushBuilder", "isDownloadableURL(" + bigPictureUrl + ") == true");

            try {
                Bitmap bigPictureBitmap = downloadBitmap(bigPictureUrl);
                if (bigPictureBitmap != null) {
                    if (imageSource != ImageSource.DOWNLOAD_SUCCESS) {
                        // If the main icon was not downloaded, the large icon for the expanded
                        // view is decoded from imageResId, which is the local drawable or the app
                        // icon.
                        image = BitmapFactory.decodeResource(context.getResources(), imageResId);
                    }
                    return createNotification(title, message, bigPictureBitmap, image, builder);
                }
            } catch (Exception e) {
                // Any exception during download or styling is logged and the code falls through to
                // a plain build without a big picture.
                Logger.e("PushBuilder", "Exception occur when downloading image file for push notification.(" + bigPictureUrl + ")");
            }
        } else if (bigPictureUrl != null) {
            Logger.v("PushBuilder", "mBig_picture_url(" + bigPictureUrl + ") != null");

            // A non-URL value is treated as a drawable name. If no drawable matches, the code
            // falls through to the plain build below.
            int bigPictureResId = Utility.getResourceId(context, bigPictureUrl, "drawable");
            if (Utility.isNonZero(bigPictureResId)) {
                Bitmap bigPictureBitmap = BitmapFactory.decodeResource(context.getResources(), bigPictureResId);
                if (imageSource != ImageSource.DOWNLOAD_SUCCESS) {
                    image = BitmapFactory.decodeResource(context.getResources(), imageResId);
                }
                return createNotification(title, message, bigPictureBitmap, image, builder);
            }
        }

        Logger.v("PushBuilder", "mBuilder.build()");
        // Reached when there is no big picture, the download returned null or failed, or the
        // drawable name did not resolve.
        return builder.build();
    }

    /**
     * 다음 푸시에 영향을 주지 않도록 설정 값들을 초기화한다.
     */
    public void resetFields() {
        // Only these eight fields are cleared. title, message, subText, soundName, showTime,
        // useChronometer and the intent keep their values into the next build.
        titleColor = null;
        textColor = null;
        imageUrl = null;
        infoText = null;
        rightIconName = null;
        bigPictureUrl = null;
        iconColor = null;
        priority = null;
    }

    /**
     * 설정된 intent를 리턴한다.
     *
     * @return Intent
     */
    public Intent getLaunchIntent() {
        return launchIntent;
    }

    /**
     * 진동 및 LED 설정
     */
    public void applyVibrationAndLight() {
        // Vibration 설정
        builder.setVibrate(new long[]{0, 100, 200, 200});
        // LED 색상 및 깜빡임 주기 설정
        builder.setLights(Color.GREEN, 300 /* 발광시간 */, 1000 /* 소등시간 */);

        // The notification is dismissed when the user taps it.
        builder.setAutoCancel(true);
    }

    /**
     * Android API 26 버전의 Notification Channel 생성
     */
    private void createNotificationChannel(Context context) {

        // Notification channels exist only from API 26, so older devices get their sound from
        // setLegacySound instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) { // 26 미만인 경우 처리 하지 않음
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String name = PushUtil.getAppName(context);
        String description = "Notification channel of " + name;
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // Built on every call but registered only if no channel with this id exists. Once the
        // channel exists, later sound or vibration choices are not applied to it.
        NotificationChannel channel = new NotificationChannel(PushBuilder.NOTIFICATION_CHANNEL_ID, name, importance);
        channel.setDescription(description);

        channel.enableVibration(true);

        // Uses the same pattern as applyVibrationAndLight, so the channel and the builder match.
        channel.setVibrationPattern(new long[]{0, 100, 200, 200});
        channel.enableLights(true);

        channel.setLightColor(Color.GREEN);
        // Sound 설정 1
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();

        // default sound인 경우
        if (PushBuilder.DEFAULT_SOUND.equalsIgnoreCase(soundName)) {
            // setDefaults replaces the flags set in setupBuilder instead of adding to them. The
            // same happens in the fallback branch below, while a custom raw sound keeps the
            // setupBuilder flags.
            builder.setDefaults(Notification.DEFAULT_SOUND);

            Uri soundUri = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "0");
            // Sound 설정 2
            channel.setSound(soundUri, attributes);

        } else {
            // Notification 음원을 설정 한 경우 음원을 재생
            int soundResId = Utility.getResourceId(context, soundName, "raw");

            if (soundResId == 0) {
                Logger.d("PushBuilder", "no Sound File : " + soundName + ", fileNum : " + soundResId);
                builder.setDefaults(Notification.DEFAULT_SOUND);

                Uri soundUri = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "0");
                // Sound 설정 2-1 : 해당 음원이 없을 경우 Default로 설정
                channel.setSound(soundUri, attributes);

            } else {
                Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResId);

                // Sound 설정 3
                channel.setSound(soundUri, attributes);
            }
        }

        // 동일한 id의 채널이 등록되어 있지 않은 경우에만 채널을 생성한다.
        boolean isChannelExist =false;
        // Compares ids by string, because the channel object built above is new on every call.
        List<NotificationChannel> notificationChannelList = notificationManager.getNotificationChannels();
        for(NotificationChannel notiChannel: notificationChannelList){
            if(notiChannel.getId().equals(channel.getId())){
                isChannelExist =true;
                break;
            }
        }

        if(!isChannelExist){
            notificationManager.createNotificationChannel(channel); // 채널을 만든다.
        }
    }

    /**
     * 푸시 알림을 생성하는 기본 함수
     *
     * @param titleText     노티피케이션 타이틀
     * @param contentText   노티피케이션 텍스트
     * @param pushImage     푸시 메세지에 표시될 bigpicture
     * @param largeIcon     푸시 메세지에 표시될 largeIcon 이미지
     * @param mBuilder      기본 Notification Builder 객체
     */
    public static Notification createNotification(String titleText, String contentText, Bitmap pushImage, Bitmap largeIcon, NotificationCompat.Builder mBuilder) {
        Notification mNotification = null;

        // Constructing the style with mBuilder attaches it to that builder, so building the style
        // builds the whole notification with the big-picture layout.
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(mBuilder);
        bigPictureStyle.setBigContentTitle(titleText);
        bigPictureStyle.bigPicture(pushImage);
        bigPictureStyle.bigLargeIcon(largeIcon);
        // The message becomes the summary line in the expanded view, and titleText becomes its
        // title.
        bigPictureStyle.setSummaryText(contentText);

        mNotification = bigPictureStyle.build();
        return mNotification;
    }

    /**
     * 네트워크 상에서 Image URL로부터 Bitmap을 다운로드
     * 네트워크 통신을 동반하므로 메인 스레드가 아닌 곳에서 호출 해야 함.
     *
     * @param url 네트워크 상의 bitmap image url
     * @return 다운로드 된 비트맵 object
     */
    public static Bitmap downloadBitmap(final String url) {

        // Returns null on any IOException, or when BitmapFactory cannot decode the response.
        // Callers handle null by skipping the image.
        HttpURLConnection uRLConnection = null;
        Bitmap bitmap = null;
        try {
            Logger.d("PushBuilder", "Download bitmap from URL : " + url);
            uRLConnection = ((HttpURLConnection) new URL(url).openConnection());
            uRLConnection.setDoInput(true);
            // Each of the two timeouts is 3000 ms, so a stalled host delays the calling build by
            // up to about 6 seconds.
            uRLConnection.setConnectTimeout(3000);
            uRLConnection.setReadTimeout(3000);
            uRLConnection.connect();
            bitmap = BitmapFactory.decodeStream(uRLConnection.getInputStream());
        } catch (IOException e) {
            Logger.w("PushBuilder", "Failed to download url image : " + e.getMessage());
        } finally {
            if (uRLConnection != null) {
                // Runs on both success and failure, so the connection is released even when
                // decoding throws an IOException.
                uRLConnection.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * Android API 26 미만 수신시 등록된 noti sound를 찾아 알려준다.
     *
     * @param context  application context
     */
    private void setLegacySound(Context context) {

        // 26 버전 부터는 하기 동작은 수행하지 않는다.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the channel's sound is used instead, so setting it on the builder here
            // would have no effect.
            return;
        }

        if (PushBuilder.DEFAULT_SOUND.equalsIgnoreCase(soundName)) {
            builder.setDefaults(Notification.DEFAULT_SOUND);

            Uri soundUri = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "0");
            // Sound 설정 2
            builder.setSound(soundUri);

        } else {
            // Notification 음원을 설정 한 경우 음원을 재생
            int soundResId = Utility.getResourceId(context, soundName, "raw");

            if (soundResId == 0) {
                Logger.d("PushBuilder", "no Sound File : " + soundName + ", fileNum : " + soundResId);
                builder.setDefaults(Notification.DEFAULT_SOUND);

                Uri soundUri = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "0");
                // Sound 설정 2-1 : 해당 음원이 없을 경우 Default로 설정
                builder.setSound(soundUri);

            } else {
                Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResId);

                // Sound 설정 3
                builder.setSound(soundUri);
            }
        }
    }

    /**
     * 푸시 알림 메시지를 만들기 위해 필요한 builder 객체의 인스턴스를 생성하고 기본 값들을 설정하는 함수
     */
    public void setupBuilder() {
        // Holds the resolved right-icon drawable id, and stays 0 if no right icon is named.
        int res = 0;
        // init Notification Builder
        builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);

        // Sets the base defaults flags. The sound steps in buildNotification may later overwrite
        // them with DEFAULT_SOUND.
        builder.setDefaults(4);

        applyVibrationAndLight();

        // init Remote View
        contentView = new RemoteViews(context.getPackageName(),
                Utility.getResourceId(context, "push_remote_view_layout", "layout"));

        // 2.1. iconColor 지정 (Check)
        if (iconColor != null) {
            // A color string that cannot be parsed is ignored here, leaving the layout's own
            // background.
            try {
                if (!iconColor.startsWith("#")) {
                    // A leading "#" is added if missing, so "FF0000" becomes "#FF0000". Because
                    // the field itself is changed, later builds see it already prefixed.
                    iconColor = "#" + iconColor;
                }

                int colorValue = Color.parseColor(iconColor);
                contentView.setInt(Utility.getResourceId(context, "notification.icon", "id"),
                        "setBackgroundColor",
                        colorValue);

                contentView.setInt(Utility.getResourceId(context, "notification.remoteview.background", "id"),
                        "setBackgroundColor",
                        colorValue);
            } catch (Exception e) {
            }
        } else {
            // Android 5.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 2.2. iconColor 의 설정이 없고 Android 5.0 이면 하얀색 배경 색 설정
                contentView.setInt(Utility.getResourceId(context, "notification.background", "id"),
                        "setBackgroundColor",
                        Color.WHITE);
            }
        }

        // 3.remoteView의 icon에 이미지 추가
        int iconId = Utility.getResourceId(context, "notification.icon", "id");
        // Reset on every build, so a previous push's image source does not carry over.
        imageSource = ImageSource.USE_DEFAULT;
        if (isDownloadableUrl(imageUrl)) {
            Bitmap imageBitmap = downloadBitmap(imageUrl);
            // Assigned even when the download returns null, so image is always rewritten for this
            // build.
            image = imageBitmap;
            if (imageBitmap != null) {
                contentView.setImageViewBitmap(iconId, imageBitmap); // 이미지 리소스를 통해 비트맵을 직접 사용한다.
                imageSource = ImageSource.DOWNLOAD_SUCCESS;
            }
        } else if (imageUrl != null) {
            imageResId = Utility.getResourceId(context, imageUrl, "drawable");
            if (Utility.isNonZero(imageResId)) {
                contentView.setImageViewResource(iconId, imageResId);
                imageSource = ImageSource.USE_LOCAL;
            }
        }

        // Covers three cases: no imageUrl, a failed download, or a drawable name that did not
        // resolve. All of them show the app icon.
        if (imageSource == ImageSource.USE_DEFAULT) {
            this.imageResId = defaultIconResId;
            contentView.setImageViewResource(iconId, this.imageResId);
        }

        // 4.2 remoteView의 오른쪽 Icon에 이미지 추가 (rightIconName이 없을 시 remoteview의 right icon을 숨긴다.)
        ImageSource rightImageSource = ImageSource.NONE;
        int icon_right_id = Utility.getResourceId(context, "notification.right_icon", "id");

        // Only drawable names are used for the right icon. A URL is not downloaded and leads to
        // the hidden-icon branch.
        if (!isDownloadableUrl(rightIconName) && rightIconName != null) {
            res = Utility.getResourceId(context, rightIconName, "drawable");

            if (Utility.isNonZero(res)) {
                contentView.setImageViewResource(icon_right_id, res);
                contentView.setViewVisibility(icon_right_id, View.VISIBLE);
                // The right icon also becomes the status-bar small icon.
                builder.setSmallIcon(res);
                rightImageSource = ImageSource.USE_LOCAL;
            }
        }

        if (rightImageSource == ImageSource.NONE) {
            // With no usable right icon, the app icon is the small icon and the right-icon view is
            // removed from the layout.
            builder.setSmallIcon(defaultIconResId);
            contentView.setViewVisibility(icon_right_id, View.GONE);
        }

        // 5. 타이틀 설정
        if (title != null) {
            builder.setContentTitle(title);
            contentView.setTextViewText(Utility.getResourceId(context, "notification.title", "id"), title);
        }

        // 6. 타이틀 색상 설정 및 Android 5.0
        if (titleColor != null) {
            // Unlike iconColor, this parse is not wrapped in a try, so an invalid titleColor
            // throws IllegalArgumentException out of build().
            if (!titleColor.startsWith("#")) {
                titleColor = "#" + titleColor;
            }

            contentView.setTextColor(Utility.getResourceId(context, "notification.title", "id"),
                    Color.parseColor(titleColor));
        } else {
            // Android 5.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 기본 검정색으로 변경
                contentView.setTextColor(Utility.getResourceId(context, "notification.title", "id"),Color.BLACK);
            }
        }

        // 텍스트
        boolean isShowSecondLineInfo = false;
        // message is non-null by default because the constructor sets it to "", so the second line
        // shows unless a caller sets it to null.
        if (message != null) {
            isShowSecondLineInfo = true;

            builder.setContentText((CharSequence) message);
            contentView.setTextViewText(Utility.getResourceId(context, "notification.text", "id"), message);

            // Only logs. For example, 16 Korean syllables at 3 UTF-8 bytes each reach 48 bytes,
            // and the text is still shown unchanged.
            if (PushUtil.getUtf8ByteLength(message) >= 48) {
                Logger.d("PushBuilder", "mMessage length :: " + PushUtil.getUtf8ByteLength(message));
            }

        }

        // 텍스트 색상 추가 및 안드로이드 5.0
        if (textColor != null) {
            if (!textColor.startsWith("#")) {
                textColor = "#" + textColor;
            }

            contentView.setTextColor(Utility.getResourceId(context, "notification.text", "id"), Color.parseColor(textColor));
        } else {
            // Android 5.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 기본 검정색으로 변경
                contentView.setTextColor(Utility.getResourceId(context, "notification.text", "id"),Color.BLACK);
            }
        }

        // 8.info_text 설정
        if (infoText != null) {
            contentView.setTextViewText(Utility.getResourceId(context, "notification.info", "id"), infoText);
            contentView.setViewVisibility(Utility.getResourceId(context, "notification.info", "id"), View.VISIBLE);
            isShowSecondLineInfo = true;
        } else {
            contentView.setViewVisibility(Utility.getResourceId(context, "notification.info", "id"), View.GONE);
        }

        // 9.서브 metadata 설정
        if (subText != null) {
            // subText takes the main text view, and the message moves to text2 when present.
            contentView.setTextViewText(Utility.getResourceId(context, "notification.text", "id"), subText);

            if (message != null) {
                contentView.setTextViewText(Utility.getResourceId(context, "notification.text2", "id"), message);
                contentView.setViewVisibility(Utility.getResourceId(context, "notification.text2", "id"), View.VISIBLE);
                if (textColor != null) {
                    // textColor already has its "#" from the step above, so it parses the same way
                    // here.
                    contentView.setTextColor(Utility.getResourceId(context, "notification.text2", "id"), Color.parseColor(textColor));
                }

            } else {
                contentView.setViewVisibility(Utility.getResourceId(context, "notification.text2", "id"), View.GONE);
            }
        } else {
            contentView.setViewVisibility(Utility.getResourceId(context, "notification.text2", "id"), View.GONE);
        }

        // 10.시간 설정
        postTime = System.currentTimeMillis();
        // postTime was just set to the current time, so in practice only showTime decides whether
        // a time is shown.
        if (postTime != 0 && showTime) {
            if (useChronometer) {
                contentView.setViewVisibility(Utility.getResourceId(context, "notification.chronometer", "id"), View.VISIBLE);
                // The chronometer base is converted from wall-clock time to the elapsedRealtime
                // timebase as postTime + (elapsedRealtime − now). For example, with postTime
                // 1,000,000, elapsed 50,000 and now 1,000,000, the base is 50,000, so counting
                // starts near zero.
                contentView.setLong(Utility.getResourceId(context, "notification.chronometer", "id"),
                        "setBase", postTime + (SystemClock.elapsedRealtime() - System.currentTimeMillis()));
                contentView.setBoolean(Utility.getResourceId(context, "notification.chronometer", "id"),
                        "setStarted", true);
            } else {
                contentView.setViewVisibility(Utility.getResourceId(context, "notification.time", "id"), View.VISIBLE);
                contentView.setLong(Utility.getResourceId(context, "notification.time", "id"), "setTime", postTime);
            }
        } else {
            // Only the time view is hidden here. The chronometer's visibility is left as the
            // layout defines it.
            contentView.setViewVisibility(Utility.getResourceId(context, "notification.time", "id"), View.GONE);
        }

        // 11. 2줄인 경우 해당 레이아웃들을 설정
        if (isShowSecondLineInfo) {
            // The third line shows when a message or infoText is present.
            contentView.setViewVisibility(Utility.getResourceId(context, "notification.line3", "id"), View.VISIBLE);
        } else {
            contentView.setViewVisibility(Utility.getResourceId(context, "notification.line3", "id"), View.GONE);
        }
    }

    /**
     * 노티피케이션의 기본설정 인스턴스를 생성하고 remote view를 적용한다.
     *
     * @return Notification 객체.
     */
    public Notification build() {
        // The RemoteViews filled by setupBuilder replaces the notification's collapsed layout
        // after building, on both the big-picture and the plain path.
        Notification notification = buildNotification();
        notification.contentView = contentView;
        return notification;
    }

    /**
     * 알림 터치 시 인텐트 설정
     *
     * @param intent 알림 터치시 전달될 인텐트
     */
    public void setIntent(PendingIntent pendingIntent, Intent intent) {
        if (pendingIntent != null) {
            this.contentIntent = pendingIntent;
        } else {
            // Above API 30, a mutability flag is required for a PendingIntent, so FLAG_IMMUTABLE
            // is added there.
            int flags = (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) ? //
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : //
                    PendingIntent.FLAG_UPDATE_CURRENT;

            // Request code 0 with FLAG_UPDATE_CURRENT means a matching existing PendingIntent is
            // reused with this intent's extras.
            this.contentIntent = PendingIntent.getActivity(context, 0, intent, flags);
        }

        // Stores the plain intent even when a ready PendingIntent is given, so getLaunchIntent can
        // return it.
        launchIntent = intent;
    }
}
