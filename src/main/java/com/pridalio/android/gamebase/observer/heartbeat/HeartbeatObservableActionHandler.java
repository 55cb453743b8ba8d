package com.pridalio.android.gamebase.observer.heartbeat;

import android.content.Context;
import android.content.Intent;

import com.pridalio.android.gamebase.GamebaseConfiguration;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.observer.ObservableActionHandler;
import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.ui.UIPopupConfiguration;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class HeartbeatObservableActionHandler extends ObservableActionHandler {

    /**
     * Holds each result callback under its UUID stamp until that stamp is resolved. It is
     * concurrent because resolution can come from the alert activity's destroy.
     */
    private static Map<String, ResultCallback> pendingCallbacks = new ConcurrentHashMap<>();

    /**
     * Holds the handler that registered each stamp, so the message is built from its own data.
     */
    private static Map<String, HeartbeatObservableActionHandler> pendingHandlers = new ConcurrentHashMap<>();

    private String stamp;
    private static HeartbeatCallback callback;

    public boolean banPopupEnabled;
    public Context context;

    /**
     * <code>HeartbeatObservableActionHandler</code> 클래스의 생성자 입니다.
     *
     * @param data heartbeat 데이터
     */
    public HeartbeatObservableActionHandler(ObserverData data) {
        super(data);

        // Read once at construction, so configuration changes made later do not affect this
        // handler.
        banPopupEnabled = isBanPopupEnabled(GamebaseSystemInfo.getInstance().getConfiguration());
        context = GamebaseSystemInfo.getInstance().getApplicationContext();

        // Each new handler replaces the static callback, so the alert activity resolves stamps
        // through the newest instance.
        callback = stamp -> resolveCallback(stamp);
    }

    /**
     * Heartbeat Alert Activity에서 콜백 결과를 받는 콜백을 얻습니다.
     */
    public static HeartbeatCallback getCallback() {
        return callback;
    }

    /**
     * 금지 이용자 알림을 출력합니다.<br>
     * GamebaseConfiguration의 설정 값에 따라 출력을 무시할 수 있습니다.<br>
     */
    private void showBanAlert() {
        // Without a context the activity cannot start. The callback is resolved right away so the
        // caller is not left waiting.
        if (context == null) {
            Logger.e("HeartbeatObservableActionHandler", "Application Context saved at Gamebase is null. Showing Heartbeat activity is halt.");
            resolveCallback(stamp);
            return;
        }

        String title;
        String message;
        String buttonHint;

        try {
            title = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ban_title");
            message = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ban_user_message");
            buttonHint = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_close_button");
        } catch (Exception e) {
            Logger.i("HeartbeatObservableActionHandler", "ServerPushMessage does not have a matched text. Set default text.");

            title = "";
            message = "YOU ARE BANNED USER.";
            buttonHint = "OK";
        }

        // The stamp travels with the intent so the activity can pass it back when it closes.
        Intent intent = new Intent(context, HeartbeatAlertActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("alertTitle", title);
        intent.putExtra("alertMessage", message);
        intent.putExtra("alertButtonText", buttonHint);
        intent.putExtra("stamp", stamp);

        context.startActivity(intent);
    }

    /**
     * Every call registers a new stamp first. Each of the paths below then resolves it, either
     * right away or once the alert closes.
     */
    @Override
    public void handle(ResultCallback resultCallback) {
        // A random UUID keeps stamps from concurrent heartbeats apart in pendingCallbacks.
        String stamp = UUID.randomUUID().toString();
        // Stored on the instance because showBanAlert reads the stamp from this field.
        this.stamp = stamp;
        pendingHandlers.put(stamp, this);
        pendingCallbacks.put(stamp, resultCallback);

        // With the ban popup disabled, the result is sent right away and no alert is shown.
        if (!banPopupEnabled) {
            Logger.d("HeartbeatObservableActionHandler", "You set the enableBanpopup to false. Therefore, The Ban Popup would be not shown.");
            resolveCallback(stamp);
            return;
        }

        // Only the banned-user code shows the alert.
        if (data.code != 7) {
            Logger.d("HeartbeatObservableActionHandler", "Heartbeat code is " + data.code + ". Showing Alert would be passed.");
            resolveCallback(stamp);
            return;
        }

        // For this path the callback is resolved later, when HeartbeatAlertActivity is destroyed.
        showBanAlert();
    }

    /**
     * stamp에 해당하는 대기 중인 콜백에 처리 결과를 전달합니다.
     *
     * @param stamp 콜백을 식별하는 값
     */
    private void resolveCallback(String stamp) {
        // Removing the entry means each stamp is answered at most once. A repeat or unknown stamp
        // does nothing.
        ResultCallback resultCallback = pendingCallbacks.remove(stamp);
        HeartbeatObservableActionHandler handler = pendingHandlers.remove(stamp);
        if (resultCallback != null) {
            Logger.d("HeartbeatObservableActionHandler", "Resolving heartbeat callback.");
            // buildMessage reads the data of the handler that stored the callback under the stamp.
            resultCallback.onResult(handler != null ? handler.buildMessage() : buildMessage());
        }
    }

    /**
     * Ban Popup 사용 여부를 확인합니다.<br>
     * GamebaseConfiguration의 설정 값에 따라 출력을 무시할 수 있습니다.<br>
     *
     * @param configuration GamebaseConfiguration
     * @return 설정이 없으면 false
     */
    private boolean isBanPopupEnabled(GamebaseConfiguration configuration) {
        // A missing configuration, or a missing popup configuration, turns the ban popup off.
        if (configuration != null && configuration.getUIPopupConfiguration() != null) {
            UIPopupConfiguration config = configuration.getUIPopupConfiguration();
            // Both the general popup switch and the ban popup switch must be on.
            return config.enablePopup && config.enableBanPopup;
        }
        return false;
    }

    public interface HeartbeatCallback {
        void onResult(String stamp);
    }
}
