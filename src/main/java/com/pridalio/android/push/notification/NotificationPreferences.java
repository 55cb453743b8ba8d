package com.pridalio.android.push.notification;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import com.pridalio.android.push.PushLog;

/**
 * Notification 관련 설정 값 관리
 */
class NotificationPreferences {
    private SharedPreferences preferences;

    private static NotificationPreferences instance = null;

    /**
     * 기본 생성자
     *
     * @param context Context
     */
    private NotificationPreferences(Context context) {
        // One private preferences file holds the default channel id, the channel name and the
        // default options.
        preferences = context.getSharedPreferences("com.pridalio.Notification.Preferences", Context.MODE_PRIVATE);
    }

    /**
     * 객체 반환
     *
     * @param context Context
     * @return NotificationPreferences 객체
     */
    static synchronized NotificationPreferences getInstance(Context context) {
        // Synchronized, so concurrent first calls share one instance. Only the first caller's
        // context is used.
        if (instance == null) {
            instance = new NotificationPreferences(context);
        }
        return instance;
    }

    /**
     * 기본 알림 채널의 이름 반환
     *
     * @return 알림 채널 이름
     */
    String getDefaultChannelName() {
        return preferences.getString("default-channel-name", null);
    }

    /**
     * 기본 알림 표시 설정 반환
     *
     * @return 기본 알림 표시 설정
     */
    NotificationOptions getDefaultOptions() {
        String jsonString = preferences.getString("default-options", null);
        if (jsonString == null) {
            // Null when options were never stored, or were cleared by passing null.
            return null;
        }

        try {
            // A parse error is logged and reported as null, so callers fall back to default
            // options.
            return new NotificationOptions(new JSONObject(jsonString));
        } catch (JSONException e) {
            PushLog.error("NotificationPreferences", "Failed to get default notification options", e);
            return null;
        }
    }

    /**
     * 기본 알림 채널 이름 설정
     *
     * @param name 채널 이름
     */
    void setDefaultChannelName(String name) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("default-channel-name", name);
        // apply() writes to disk asynchronously, but reads through this instance see the new value
        // at once.
        editor.apply();
    }

    /**
     * 아이디 조회 메서드
     *
     * @return 채널 아이디
     */
    String getDefaultChannelId() {
        return preferences.getString("default-channel-id", null);
    }

    /**
     * 기본 채널 아이디 설정
     *
     * @param channelId 채널 아이디
     */
    void setDefaultChannelId(String channelId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("default-channel-id", channelId);
        editor.apply();
    }

    /**
     * 알림 표시에 대한 기본 옵션 설정
     *
     * @param options 기본 알림 표시 설정
     */
    void setDefaultOptions(NotificationOptions options) {
        SharedPreferences.Editor editor = preferences.edit();
        if (options != null) {
            try {
                // On a JSON error nothing is written, so the previously stored options remain.
                editor.putString("default-options", options.toJson().toString());
            } catch (JSONException e) {
                PushLog.error("NotificationPreferences",
                        "Failed to set default notification options", e);
            }
        } else {
            // Passing null removes the key, so the next read returns null and defaults apply.
            editor.remove("default-options");
        }
        editor.apply();
    }
}
