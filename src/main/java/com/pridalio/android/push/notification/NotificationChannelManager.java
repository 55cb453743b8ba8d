package com.pridalio.android.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;

import java.util.UUID;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.notification.util.NotificationResources;
import com.pridalio.android.util.ObjectUtils;

/**
 * Android Channel 생성 및 관리를 위한 채널 매니저
 *
 * <p>
 * 단일 인스턴스로 동작하여 채널에 관한 정보를 SharedPreferences 에 저장 한 후 필요 시 제공하며
 * 채널 옵션 설정을 담당한다.<br>
 * </p>
 *
 * @see ToastNotifier
 */
class NotificationChannelManager {
    private static final String TAG = NotificationChannelManager.class.getSimpleName();

    private static NotificationChannelManager instance;

    private final NotificationPreferences preferences;
    private final NotificationManager notificationManager;
    private final Context context;

    /**
     * 기본 생성자
     *
     * @param context Context
     */
    private NotificationChannelManager(Context context) {
        // Only the application context is kept, because the instance lives in a static field for
        // the life of the process.
        this.context = context.getApplicationContext();
        this.preferences = NotificationPreferences.getInstance(this.context);
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null manager is tolerated: findChannel then returns null and createChannel returns
        // false without calling the platform.
        if (this.notificationManager == null) {
            PushLog.warn(TAG, TAG + " is not a supported system service.");
        }

        ManifestConfig config = ManifestConfig.getInstance(this.context);
        String configChannelName = config.getDefaultChannelName();
        // A name from the manifest overwrites the stored name every time the instance is created.
        if (configChannelName != null) {
            setDefaultChannelName(config.getDefaultChannelName());
        }
    }

    /**
     * 채널 매니저 객체 반환
     * 단일 객체로 동작하며 처음 호출된 시점에 생성된다
     *
     * @param context Context
     * @return 채널 매니저 객체
     */
    static NotificationChannelManager getInstance(Context context) {
        // Created on first call. The contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new NotificationChannelManager(context);
        }
        return instance;
    }

    /**
     * 기본 채널의 이름을 반환하는 메서드
     * 최초 호출 시 기본 채널 이름을 리소스를 조회하여 제공하며 결과의 캐시를 관리한다
     *
     * @return 기본 채널 이름
     */
    private String getDefaultChannelName() {
        String channelName = preferences.getDefaultChannelName();
        // The resource lookup runs only when no name is stored. Its result is persisted, so later
        // calls read it from preferences.
        if (channelName == null) {
            channelName = NotificationResources.getDefaultChannelName(context);
            preferences.setDefaultChannelName(channelName);
        }
        return channelName;
    }

    /**
     * 기본 채널을 반환하는 메서드
     * 최초 호출 시 기본 채널에 대한 아이디를 생성하고 채널 이름과 채널의 옵션을 설정한다
     *
     * @return 생성된 기본 채널
     */
    NotificationChannel getDefaultChannel() {
        final String channelId = getOrCreateChannelId();
        final String channelName = getDefaultChannelName();
        NotificationOptions options = preferences.getDefaultOptions();
        // Stored options are null when none were set, or when the stored JSON fails to parse.
        if (options == null) {
            options = NotificationOptions.createDefault();
        }

        NotificationChannel channel = findChannel(channelId);

        // Options only shape a newly built channel. For a channel that already exists, only the
        // name is updated.
        if (channel == null) {
            return buildChannel(channelId, channelName, options);
        }

        if (channel.getName() == null || !channelName.equals(channel.getName().toString())) {
            channel.setName(channelName);
        }
        return channel;
    }

    /**
     * 채널 아이디를 생성할 수 있으며 중복된 아이디 생성으로 충돌 방지하기 위해 이전에 발급한 아이디를 사용한다
     *
     * @return 기본 채널 아이디
     */
    String getOrCreateChannelId() {
        String channelId = preferences.getDefaultChannelId();
        if (channelId == null) {
            // The id is "TOAST-" followed by a random UUID. It is persisted so the same channel is
            // reused across launches instead of a new one being created each time.
            channelId = "TOAST-" + UUID.randomUUID().toString();
            preferences.setDefaultChannelId(channelId);
        }
        return channelId;
    }

    /**
     * 기본 채널 이름 설정
     *
     * @param channelName 기본 채널 이름
     */
    void setDefaultChannelName(String channelName) {
        preferences.setDefaultChannelName(channelName);
    }

    /**
     * 채널을 최초 생성하는 경우의 동작
     *
     * @param channelId 채널 아이디
     * @param name      채널 이름
     * @param options   옵션
     * @return 생성 및 지정된 옵션에 따라 설정된 채널
     */
    private NotificationChannel buildChannel(String channelId, String name,
                                             NotificationOptions options) {
        if (options == null) {
            options = NotificationOptions.createDefault();
        }
        // The notification priority is converted to a channel importance here.
        int priority = NotificationResources.toImportance(options.getPriority());
        NotificationChannel channel = new NotificationChannel(channelId, name, priority);

        // VISIBILITY_PUBLIC 으로 설정하여 알림내용을 잠금 화면에도 표시한다
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        // The badge is only ever switched on here, never off.
        if (options.isBadgeEnabled() && channel.canShowBadge()) {
            channel.setShowBadge(true);
        }

        int ledColor = options.getLightColor();
        // Integer.MIN_VALUE means unset, and the channel keeps its default light colour.
        if (ledColor != Integer.MIN_VALUE) {
            channel.setLightColor(ledColor);
        }

        long[] vibratePattern = options.getVibratePattern();
        if (vibratePattern != null) {
            channel.setVibrationPattern(vibratePattern);
        }

        Uri sound = options.getSound();
        if (sound != null) {
            channel.setSound(sound, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
        }

        createChannel(channel);
        return channel;
    }

    /**
     * 등록된 채널 조회
     * [!] 채널 관련 동작은 API 26 (OREO) 이상부터 적용된다
     *
     * @param channelId 검색하고자 하는 채널 아이디
     * @return 조회된 채널
     */
    NotificationChannel findChannel(String channelId) {
        if (notificationManager == null) {
            PushLog.warn(TAG, TAG + " is not a supported system service.");
            return null;
        }

        // 기본 채널 아이디는 실제 생성된 기본 채널 아이디로 치환
        if (channelId.equals("toast-default-channel")) {
            channelId = getOrCreateChannelId();
        }
        return notificationManager.getNotificationChannel(channelId);
    }


    /**
     * 채널을 생성하거나 중복된 채널이 있는 경우 정보를 덮어씌운다
     *
     * @param channel 메서드에서 수행하는 채널
     * @return 채널 생성 성공 시 true, 생성을 수행하지 않으면 false 를 반환
     */
    private boolean createChannel(NotificationChannel channel) {
        if (notificationManager == null) {
            PushLog.warn(TAG, TAG + " is not a supported system service.");
            return false;
        }

        String id = channel.getId();
        // Both ids are reserved: one is the system default, and the other is the placeholder that
        // findChannel maps to the generated id.
        if (id.equals(NotificationChannel.DEFAULT_CHANNEL_ID)
                || id.equals("toast-default-channel")) {
            PushLog.warn(TAG, "Can not create channel with default channel id.");
            return false;
        }

        NotificationChannel exChannel = findChannel(id);
        // An identical existing channel is only logged, and it is still passed to
        // createNotificationChannel below. The platform keeps most settings of an existing
        // channel.
        if (ObjectUtils.equal(channel, exChannel)) {
            // 생성되려는 채널과 동일한 채널이 이미 등록된 채널인 경우
            String comment = "Some properties may not be changed. e.g. sound, vibrate pattern, light color, ...";
            PushLog.debug(TAG, "\"" + id + "\" channel already exists. " + comment);
        }

        notificationManager.createNotificationChannel(channel);
        PushLog.info(TAG, "\"" + id + "\" channel has been created.");
        return true;
    }
}
