/*
 * Receives FCM traffic. Each incoming RemoteMessage is mapped to a ToastPushMessage and passed to
 * PushMessageHandler together with its sender. Each new token is sent to the server as a
 * replacement for the stored token. Token updates depend on earlier initialization, because they
 * need the stored token and client configuration. TokenUpdateReporter logs the outcome of each
 * update.
 */
package com.pridalio.android.push.fcm;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pridalio.android.ClientConfiguration;
import com.pridalio.android.SdkSettings;
import com.pridalio.android.push.PushClient;
import com.pridalio.android.push.PushConfiguration;
import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.PushMessageHandler;
import com.pridalio.android.push.storage.PushPreferences;
import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.request.TokenUpdateRequest;

/**
 * FirebaseMessageService for handling FCM message.
 *
 */
public class FirebaseMessageReceiver extends FirebaseMessagingService {
    private static final String TAG = FirebaseMessageReceiver.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        RemoteMessageMapper remoteMessageMapper = new RemoteMessageMapper(remoteMessage);
        ToastPushMessage toastPushMessage = remoteMessageMapper.toToastPushMessage(this);
        PushMessageHandler.handleMessage(this, toastPushMessage, remoteMessage.getFrom());
    }

    @Override
    public void onNewToken(String newToken) {
        PushPreferences client = PushPreferences.getInstance(this);
        String oldToken = client.getToken();
        ClientConfiguration clientConfiguration = client.getClientConfiguration();
        // Without a stored token there is nothing to replace, and without a configuration no
        // request can be built, so the new token is dropped with only a warning.
        if (TextUtils.isEmpty(oldToken) || clientConfiguration == null) {
            PushLog.warn(TAG, "It's the first time that you get a token. Or You must initialize the ToastPush by calling ToastPush.initialize(...).");
            return;
        }

        // A push client already registered for the old token is reused. Otherwise one is rebuilt
        // from the app id, secret and configuration held in preferences, with the current SDK user
        // id.
        PushClient pushTarget = PushClient.find(oldToken);
        if (pushTarget == null) {
            String appId = client.getAppId();
            String appSecret = client.getAppSecret();
            PushConfiguration.Builder targetBuilder = new PushConfiguration.Builder(this, oldToken);
            targetBuilder.setClientConfiguration(clientConfiguration);
            targetBuilder.setAppId(appId);
            targetBuilder.setAppSecret(appSecret);

            pushTarget = PushClient.create("FCM", targetBuilder.build());
            pushTarget.setUserId(SdkSettings.getUserId());
        }

        // This stored "FCM" token goes only to the reporter for its log entry; the request itself
        // is built from pushTarget and newToken.
        String oldPushToken = client.getTokenForType(this, "FCM");
        TokenUpdateRequest tokenUpdateRequest = new TokenUpdateRequest(this, pushTarget, newToken, new TokenUpdateReporter(this, oldPushToken, this));
        tokenUpdateRequest.execute();
    }
}
