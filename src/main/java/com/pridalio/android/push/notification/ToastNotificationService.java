package com.pridalio.android.push.notification;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.analytics.AnalyticsDispatcher;
import com.pridalio.android.push.analytics.AnalyticsEvent;
import com.pridalio.android.push.listener.PushListenerDispatcher;
import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.notification.util.NotificationResources;
import com.pridalio.android.util.StringUtils;

/**
 * 알림을 처리하기 위한 서비스 클래스
 */
@Deprecated
public class ToastNotificationService extends IntentService {
    private static final String TAG = ToastNotificationService.class.getSimpleName();

    /**
     * 기본 생성자
     */
    public ToastNotificationService() {
        super(TAG);
    }

    /**
     * intent 에 포함된 실제 작업을 수행하는 메서드
     *
     * <p>
     * intent 의 내용을 핸들링하여 listener 를 수행하거나 알림의 content intent 를 발생시킨다.
     * </p>
     *
     * @param intent 알림 클릭으로 전달된 intent
     * @see IntentService#onHandleIntent(Intent)
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Both keys below are read from the extras, so without an intent or a bundle there is
        // nothing to do; the call is logged and dropped.
        if (intent == null || intent.getExtras() == null) {
            PushLog.warn(TAG, "Failed to handle notification intent: intent or bundle is null");
            return;
        }

        final Context context = getApplicationContext();
        final Bundle bundle = intent.getExtras();

        Parcelable parcelable = bundle.getParcelable("com.pridalio.android.push.notification.message");
        if (parcelable instanceof ToastPushMessage) {
            ToastPushMessage message = (ToastPushMessage) parcelable;

            // The OPENED event is sent before the click listener runs. An invalid event is skipped
            // without logging.
            if (message.isAnalyticsEnabled()) {
                AnalyticsEvent event = AnalyticsDispatcher.createEvent(context, "OPENED", message);
                if (event.isValid()) {
                    AnalyticsDispatcher.sendEvent(context, event);
                }
            }

            // 알림을 클릭했을 때 실행할 listener 를 수행
            PushListenerDispatcher.getInstance().dispatchClickNotification(message);

            // 알림 click action 이 정의된 경우 해당 URL 을 연다
            if (!StringUtils.isNullOrEmpty(message.getClickAction())) {
                // If the click-action URL opens, handling ends here and the content intent below
                // is never sent. If it fails to open, handling falls through to the content
                // intent.
                if (NotificationResources.openUrl(context, message.getClickAction())) {
                    return;
                }
                PushLog.warn(TAG, "Failed to open url: " + message.getClickAction());
            }
        }

        // This is also reached when the message extra is missing or is not a ToastPushMessage;
        // then only the content intent runs.
        parcelable = bundle.getParcelable("com.pridalio.android.push.notification.contentIntent");
        if (parcelable instanceof PendingIntent) {
            PendingIntent pendingIntent = (PendingIntent) parcelable;
            try {
                // content intent 를 수행하여 알림을 실행
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                // A cancelled PendingIntent is only logged, and the service finishes normally.
                PushLog.error(TAG, "Failed to send pending intent for notification", e);
            }
        }
    }
}
