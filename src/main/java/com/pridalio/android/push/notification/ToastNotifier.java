package com.pridalio.android.push.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import com.pridalio.android.push.listener.ActionListener;
import com.pridalio.android.push.listener.ClickMessageListener;
import com.pridalio.android.push.listener.PushListener;
import com.pridalio.android.push.listener.PushListenerDispatcher;
import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.notification.util.NotificationResources;

/**
 * Push 수신 후 알림 표시 관련 기능들을 추상화한 클래스
 */
public final class ToastNotifier {
    /**
     * 알림 표시 관련 기본 옵션
     *
     * @param context Context
     * @param options 알림 표시에 적용될 옵션
     */
    public static void setDefaultOptions(Context context, NotificationOptions options) {
        // Stored on the NotifierImpl instance obtained for this context.
        NotifierImpl.getInstance(context).setDefaultOptions(options);
    }

    /**
     * 알림 표시 관련 기본 옵션 반환
     *
     * @param context Context
     * @return 기본적으로 적용된 알림 표시 옵션
     */
    public static NotificationOptions getDefaultOptions(Context context) {
        return NotifierImpl.getInstance(context).getDefaultOptions();
    }

    /**
     * 알림 수신 후 앱 내에서의 동작을 정의하는 콜백 메서드를 설정한다.
     *
     * @param listener 앱 내에서 알림 수신 시 수행할 메서드를 포함하고 있는 콜백 리스너
     */
    public static void addReceiveListener(ActionListener listener) {
        PushListenerDispatcher.getInstance().setListener(PushListener.Type.RECEIVE_ACTION, listener);
    }

    /**
     * 알림 message 를 클릭했을 때 수행할 동작을 정의하는 콜백 메서드를 설정한다.
     *
     * @param listener 알림 클릭 후 앱 내에서 수행할 동작을 포함하고 있는 콜백 리스너
     */
    public static void addClickListener(ClickMessageListener listener) {
        PushListenerDispatcher.getInstance().setListener(PushListener.Type.CLICK_NOTIFICATION, listener);
    }

    /**
     * 메시지로부터 기본 채널에 알림을 표시한다.
     *
     * @param context Context
     * @param message 알림로 표시할 PUSH 메시지
     */
    public static void show(Context context, ToastPushMessage message) {
        // "toast-default-channel" is a placeholder id. NotificationChannelManager.findChannel
        // replaces it with the generated default channel id.
        PendingIntent contentIntent = NotificationResources.getContentIntent(context, message);
        NotifierImpl.getInstance(context).showOnChannel(
                "toast-default-channel",
                message,
                contentIntent);
    }

    /**
     * 지정된 정보를 토대로 알림을 표시한다.
     *
     * @param context   Context
     * @param channelId 알림이 속하는 채널 아이디 (필수)
     * @param message   알림으로 표시할 PUSH 메시지 (필수)
     */
    public static void showOnChannel(Context context, String channelId, ToastPushMessage message) {
        // The content intent is always built from the message here. Use showWithIntent to pass a
        // different one.
        PendingIntent contentIntent = NotificationResources.getContentIntent(context, message);
        NotifierImpl.getInstance(context).showOnChannel(channelId, message, contentIntent);
    }

    /**
     * 메시지와 Content Intent로부터 알림을 표시한다.
     *
     * @param context       Context
     * @param channelId     알림이 속하는 채널 아이디
     * @param message       알림으로 표시할 PUSH 메시지
     * @param contentIntent 알림 컨텐츠 클릭 시 호출할 PendingIntent
     */
    public static void showWithIntent(Context context, String channelId, ToastPushMessage message,
                                      PendingIntent contentIntent) {
        // contentIntent is passed through unchanged, and nothing is built from the message.
        NotifierImpl.getInstance(context).showOnChannel(channelId, message, contentIntent);
    }

    /**
     * 구성된 Notification 을 표시한다.
     *
     * @param context      Context
     * @param id           알림 아이디
     * @param notification 표시될 Notification 객체
     */
    public static void notify(Context context, int id, Notification notification) {
        // The caller chooses the id; it is passed to NotifierImpl as-is.
        NotifierImpl.getInstance(context).notify(id, notification);
    }

    /**
     * 알림 클릭 시 수행할 PendingIntent 생성
     *
     * @param context       Context
     * @param message       수신된 메시지
     * @param resultPending 시스템에서 알림 클릭 시 수행할 PendingIntent
     * @return 알림 클릭 시 수행할 PendingIntent
     */
    @Deprecated
    public static PendingIntent preparePendingIntent(Context context, ToastPushMessage message,
                                                     PendingIntent resultPending) {
        // Deprecated. The show methods either build the content intent through
        // NotificationResources or take one directly.
        return NotifierImpl.getInstance(context).preparePendingIntent(message, resultPending);
    }

}
