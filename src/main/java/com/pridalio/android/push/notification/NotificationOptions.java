package com.pridalio.android.push.notification;

import android.app.Notification;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pridalio.android.util.ObjectUtils;

/**
 * 알림 표시 시 사용할 속성 값의 변경을 위한 클래스
 */
public class NotificationOptions {
    private final int priority;
    private final int smallIcon;
    private final int color;
    private final int lightColor;
    private final int lightOnMs;
    private final int lightOffMs;
    private final long[] vibratePattern;
    private final Uri sound;
    private final boolean foregroundEnabled;
    private final boolean badgeEnabled;

    /**
     * Fields are copied from the builder as-is. The vibratePattern array is shared by reference
     * with the caller and with getVibratePattern.
     */
    private NotificationOptions(Builder builder) {
        priority = builder.priority;
        smallIcon = builder.smallIcon;
        color = builder.color;
        lightColor = builder.lightColor;
        lightOnMs = builder.lightOnMs;
        lightOffMs = builder.lightOffMs;
        vibratePattern = builder.vibratePattern;
        sound = builder.sound;
        foregroundEnabled = builder.foregroundEnabled;
        badgeEnabled = builder.badgeEnabled;
    }

    /**
     * 기본 옵션 설정을 가진 객체 생성
     *
     * @return 기본 옵션 설정을 가진 객체
     */
    public static NotificationOptions createDefault() {
        // Builder defaults: PRIORITY_HIGH, badge on and foreground off. Every other int is
        // Integer.MIN_VALUE, meaning "not set", and vibratePattern and sound are null.
        return (new Builder()).build();
    }

    /**
     * NotificationOptions 정보를 기반으로 Builder 객체를 생성하는 메서드
     *
     * @return NotificationOptions 정보를 가진 Builder 객체
     */
    @SuppressWarnings("WeakerAccess")
    public Builder toBuilder() {
        // Every field is carried over, so toBuilder().build() equals this object. setLights keeps
        // the three light values together.
        Builder builder = new Builder();
        builder.setPriority(getPriority());
        builder.setColor(getColor());
        builder.setSmallIcon(getSmallIcon());
        builder.setSound(getSound());
        builder.setVibratePattern(getVibratePattern());
        builder.setLights(getLightColor(), getLightOnMs(), getLightOffMs());
        builder.setBadgeEnabled(isBadgeEnabled());
        builder.setForegroundEnabled(isForegroundEnabled());
        return builder;
    }

    /**
     * 알림 색상 정보 조회
     *
     * @return 알림 색상
     */
    @SuppressWarnings("WeakerAccess")
    public int getColor() {
        return color;
    }

    /**
     * LED 색상 정보 조회
     *
     * @return LED 색상
     */
    @SuppressWarnings("WeakerAccess")
    public int getLightColor() {
        return lightColor;
    }

    /**
     * LED OFF 지속시간 조회
     *
     * @return LED 지속시간
     */
    @SuppressWarnings("WeakerAccess")
    public int getLightOffMs() {
        return lightOffMs;
    }

    /**
     * LED ON 지속 시간 조회
     *
     * @return LED 지속 시간
     */
    @SuppressWarnings("WeakerAccess")
    public int getLightOnMs() {
        return lightOnMs;
    }

    /**
     * 객체에 지정된 옵션과 전달받은 객체의 옵션 일치 여부 반환
     *
     * @param o 비교하고자 하는 NotificationOptions 객체
     * @return 일치 여부
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof NotificationOptions))
            return false;

        NotificationOptions that = (NotificationOptions) o;
        // vibratePattern is compared by content and sound through ObjectUtils.equal, so two
        // separately built but identical option sets are equal.
        return priority == that.priority &&
                smallIcon == that.smallIcon &&
                color == that.color &&
                lightColor == that.lightColor &&
                lightOnMs == that.lightOnMs &&
                lightOffMs == that.lightOffMs &&
                (vibratePattern != null ? Arrays.equals(vibratePattern, that.vibratePattern)
                        : that.vibratePattern == null) && ObjectUtils.equal(sound, that.sound) &&
                foregroundEnabled == that.foregroundEnabled &&
                badgeEnabled == that.badgeEnabled;
    }

    /**
     * 중요도 값 반환: 클수록 소리나 진동 등이 활성화될 확률 증가함
     *
     * @return 클수록 더 중요하게 판단, -2(최소), -1(낮음), 0(보통), 1(높음), 2(최대)
     */
    @SuppressWarnings("WeakerAccess")
    public int getPriority() {
        return priority;
    }

    /**
     * 작은 알림 아이콘 반환
     *
     * @return 알림에 표시할 아이콘 리소스의 아이디
     */
    @SuppressWarnings("WeakerAccess")
    public int getSmallIcon() {
        return smallIcon;
    }

    /**
     * 알림 수신 시 사용할 소리 설정
     *
     * @return 사운드효과 URI
     */
    @SuppressWarnings("WeakerAccess")
    public Uri getSound() {
        return sound;
    }

    /**
     * hash code 값 반환
     *
     * @return hash code 값
     */
    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, using multiplier 31, so equal options
        // always give the same hash.
        int result = priority;
        result = 31 * result + smallIcon;
        result = 31 * result + color;
        result = 31 * result + lightColor;
        result = 31 * result + lightOnMs;
        result = 31 * result + lightOffMs;
        result = 31 * result + (vibratePattern != null ? Arrays.hashCode(vibratePattern) : 0);
        result = 31 * result + (sound != null ? sound.hashCode() : 0) + (foregroundEnabled ? 1 : 0);
        result = 31 * result + (badgeEnabled ? 1 : 0);
        return 31 * result;
    }

    /**
     * 진동 패턴 반환
     *
     * @return ms 단위의 진동과 휴식 시간이 반복되며 전달되는 패턴
     */
    @SuppressWarnings("WeakerAccess")
    public long[] getVibratePattern() {
        return vibratePattern;
    }

    /**
     * 배지 표시 설정에 대한 정보 반환
     *
     * @return 배지 표시 여부 (기본값: true)
     */
    @SuppressWarnings("WeakerAccess")
    public boolean isBadgeEnabled() {
        return badgeEnabled;
    }

    /**
     * Service 실행 시 Foreground 설정에 대한 옵션 값 반환
     *
     * @return Foreground Service 활성화 여부 (기본값: false)
     */
    @SuppressWarnings("WeakerAccess")
    public boolean isForegroundEnabled() {
        return foregroundEnabled;
    }

    /**
     * JSON 으로의 변환 메서드
     *
     * @return JSON 객체로 변환된 결과
     * @throws JSONException 변환 중 오류
     */
    public JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        // These keys must match the ones read by the JSON constructor, because
        // NotificationPreferences stores options in this form.
        json.put("priority", priority);
        json.put("smallIcon", smallIcon);
        json.put("color", color);
        json.put("lightColor", lightColor);
        json.put("lightOnMs", lightOnMs);
        json.put("lightOffMs", lightOffMs);
        json.put("foregroundEnabled", foregroundEnabled);
        json.put("badgeEnabled", badgeEnabled);
        if (vibratePattern != null) {
            // Arrays.toString already yields JSON array text; for example, {100, 200} becomes
            // "[100, 200]". A null pattern or sound leaves its key out, and the constructor reads
            // a missing key back as null.
            json.putOpt("vibratePattern", new JSONArray(Arrays.toString(vibratePattern)));
        }
        if (sound != null) {
            json.putOpt("sound", sound.toString());
        }
        return json;
    }

    /**
     * toast 알림 옵션에 대한 정보 반환
     *
     * @return 포함하고 있는 정보를 문자열로 반환
     */
    @Override
    public String toString() {
        return "ToastNotificationOptions{" +
                "priority=" + priority +
                ", smallIcon=" + smallIcon +
                ", color=" + color +
                ", lightColor=" + lightColor +
                ", lightOnMs=" + lightOnMs +
                ", lightOffMs=" + lightOffMs +
                ", vibratePattern=" + Arrays.toString(vibratePattern) +
                ", sound=" + sound +
                ", foregroundEnabled=" + foregroundEnabled +
                ", badgeEnabled=" + badgeEnabled +
                '}';
    }

    @SuppressWarnings("WeakerAccess")
    public static class Builder {
        /**
         * Integer.MIN_VALUE marks an int option as unset. NotificationPoster and
         * NotificationChannelManager then use the platform or resource default instead.
         */
        private int priority = Notification.PRIORITY_HIGH;
        private int smallIcon = Integer.MIN_VALUE;
        private int color = Integer.MIN_VALUE;
        private int lightColor = Integer.MIN_VALUE;
        private int lightOnMs = Integer.MIN_VALUE;
        private int lightOffMs = Integer.MIN_VALUE;
        private long[] vibratePattern;
        private Uri sound;
        private boolean foregroundEnabled = false;
        private boolean badgeEnabled = true;

        /**
         * 알림 색상 설정
         *
         * @param color 알림 색상
         * @return Builder
         */
        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        /**
         * 중요도 지정 메서드
         *
         * @param priority 알림의 중요도로 {@link Notification#PRIORITY_DEFAULT} 등의 값을 가질 수 있음
         * @return Builder
         */
        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * 작은 아이콘 설정 메서드
         *
         * @param smallIcon 리소스의 아이디
         * @return Builder
         */
        public Builder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        /**
         * LED 설정 (API 26 부터는 채널 생성 후 옵션 적용 불가)
         *
         * @param lightColor LED 색상
         * @param lightOnMs  LED ON 지속시간
         * @param lightOffMs LED OFF 지속시간
         * @return Builder
         */
        public Builder setLights(int lightColor, int lightOnMs, int lightOffMs) {
            this.lightColor = lightColor;
            this.lightOnMs = lightOnMs;
            this.lightOffMs = lightOffMs;
            return this;
        }

        /**
         * Foreground 에서의 서비스 실행 여부를 설정하는 메서드
         *
         * @param foregroundEnabled Foreground 에서의 서비스 실행 활성화 여부
         * @return Builder
         */
        public Builder setForegroundEnabled(boolean foregroundEnabled) {
            this.foregroundEnabled = foregroundEnabled;
            return this;
        }

        /**
         * 진동 패턴 지정 (API 26 부터는 채널 생성 후 옵션 적용 불가)
         *
         * @param pattern ms 단위의 진동과 휴식 시간이 반복되며 전달되는 패턴
         * @return Builder
         */
        public Builder setVibratePattern(long[] pattern) {
            this.vibratePattern = pattern;
            return this;
        }

        /**
         * 알림 수신 시 사용할 소리 설정 (API 26 부터는 채널 생성 후 옵션 적용 불가)
         *
         * @param sound 사운드효과 URI
         * @return Builder
         */
        public Builder setSound(Uri sound) {
            this.sound = sound;
            return this;
        }

        /**
         * 알림에 대한 배지 표시를 허용할 것인지 설정하는 메서드
         * 해당 기능은 Android Launcher 에 따라 지원되지 않을 수 있다
         *
         * @param enabled 배지 알림 표시 기능 사용 여부
         * @return Builder
         */
        public Builder setBadgeEnabled(boolean enabled) {
            this.badgeEnabled = enabled;
            return this;
        }

        /**
         * 리소스에서 등록된 사운드를 읽어들이기 위한 보조 메서드
         *
         * @param context    Context
         * @param resourceId 리소스에서 사용할 사운드의 아이디
         * @return Builder
         */
        public Builder setSoundResource(Context context, int resourceId) {
            setSound(new Uri.Builder()
                    .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(context.getPackageName())
                    .appendPath(String.valueOf(resourceId))
                    .build()
            );
            return this;
        }

        /**
         * NotificationOptions 객체 생성 메서드
         *
         * @return NotificationOptions 객체
         */
        public NotificationOptions build() {
            return new NotificationOptions(this);
        }
    }

    /**
     * JSON 으로 변환된 객체로부터 NotificationOptions 객체 생성하기 위한 생성자
     *
     * @param json 객체 정보가 담긴 JSON
     * @throws JSONException 변환 과정에서 발생하는 에러
     */
    NotificationOptions(JSONObject json) throws JSONException {
        // Missing keys fall back to the same unset values as the Builder, with one difference:
        // priority falls back to Integer.MIN_VALUE, not PRIORITY_HIGH.
        priority = json.optInt("priority", Integer.MIN_VALUE);
        smallIcon = json.optInt("smallIcon", Integer.MIN_VALUE);
        color = json.optInt("color", Integer.MIN_VALUE);
        lightColor = json.optInt("lightColor", Integer.MIN_VALUE);
        lightOnMs = json.optInt("lightOnMs", Integer.MIN_VALUE);
        lightOffMs = json.optInt("lightOffMs", Integer.MIN_VALUE);
        foregroundEnabled = json.optBoolean("foregroundEnabled", false);
        badgeEnabled = json.optBoolean("badgeEnabled", true);

        JSONArray vibratePatternArray = json.optJSONArray("vibratePattern");
        if (vibratePatternArray != null) {
            int length = vibratePatternArray.length();
            vibratePattern = new long[length];
            for (int i = 0; i < length; i++) {
                // A non-numeric element makes getLong throw JSONException, which fails the whole
                // load. NotificationPreferences then returns null.
                vibratePattern[i] = vibratePatternArray.getLong(i);
            }
        } else {
            vibratePattern = null;
        }

        // A missing key gives null. A present string is parsed as-is, with no check of its form.
        String soundUri = json.optString("sound", null);
        sound = soundUri != null ? Uri.parse(soundUri) : null;
    }
}
