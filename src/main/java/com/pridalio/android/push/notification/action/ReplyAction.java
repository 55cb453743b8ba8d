/*
 * Handles a reply button: cancels the notification, reads the text typed into the RemoteInput and
 * reports a PushAction carrying that text. It does not call the base perform, so the shade-closing
 * broadcast is skipped and the report is made here with the text added. When a listener is
 * registered for the older receive-action callback, the intent's extras are flattened to strings
 * and the callback is queued through ThreadUtils as a ListenerCallbackTask.
 */
package com.pridalio.android.push.notification.action;

import android.app.RemoteInput;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.listener.DeprecatedPushListener;
import com.pridalio.android.push.listener.PushAction;
import com.pridalio.android.push.listener.PushListener;
import com.pridalio.android.push.listener.PushListenerDispatcher;
import com.pridalio.android.util.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

public class ReplyAction extends NotificationAction {
    private static final String logTag = "e";

    @Override
    public void perform(Context context, NotificationActionIntent intent) {
        NotificationManagerCompat.from(context).cancel(intent.getNotificationId());

        CharSequence userText = getUserText(intent);
        // The result is dispatched before the null check, so listeners hear of the reply even when
        // no text could be read, with userText set to null.
        sendResult(intent, userText);

        if (userText == null) {
            PushLog.error(logTag, "UserText is null.", null);
            return;
        }

        PushListener listener = PushListenerDispatcher.getInstance()
                .getListener(PushListener.Type.DEPRECATED_RECEIVE_ACTION);
        if (listener != null) {
            // Each extra becomes a string through toString, and null values are left out, so the
            // payload never holds null.
            Map<String, String> payload = new HashMap<>();
            Bundle extras = intent.getExtras();

            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value != null) {
                        payload.put(key, value.toString());
                    }
                }
            }

            DeprecatedPushListener.NotificationData data =
                    new DeprecatedPushListener.NotificationData(
                            intent, userText,
                            intent.getNotificationId(), intent.getNotificationChannel(), payload);

            ThreadUtils.execute(new ListenerCallbackTask(this, listener, context, data));
        }
    }

    private CharSequence getUserText(NotificationActionIntent intent) {
        CharSequence result = null;

        // Text is read only on API 20 and up; older versions return null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // The key is the UUID the factory stored when it built the RemoteInput; without it the
            // typed text cannot be found.
            String resultKey = intent.getParameter(NotificationActionIntent.IntentParameter.REPLY_INPUT_ID);
            if (resultKey == null) {
                PushLog.error(logTag, "Input id is null.", null);
                return null;
            }
            // Uses the platform RemoteInput to read the results the system added to the delivered
            // intent.
            Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
            if (remoteInput == null) {
                PushLog.error(logTag, "Bundle in RemoteInput is null.", null);
                return null;
            }

            result = remoteInput.getCharSequence(resultKey);
        }

        return result;
    }

    private void sendResult(NotificationActionIntent intent, CharSequence userText) {
        PushAction.Builder builder = PushAction.builder(intent.getActionType());
        builder.setNotificationId(intent.getNotificationId());
        builder.setNotificationChannel(intent.getNotificationChannel());
        builder.setMessage(intent.getMessage());
        builder.setUserText(userText);

        PushListenerDispatcher.getInstance().dispatchReceiveAction(builder.build());
    }
}
