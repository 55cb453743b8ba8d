package com.pridalio.android.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.pridalio.android.lifecycle.ForegroundChecker;
import com.pridalio.android.push.analytics.AnalyticsDispatcher;
import com.pridalio.android.push.listener.PushListenerDispatcher;
import com.pridalio.android.push.message.ToastPushMessage;
import com.pridalio.android.push.notification.NotificationOptions;
import com.pridalio.android.push.notification.ToastNotifier;

import java.util.List;

/**
 * Handles a message from the push provider: sends the RECEIVED receipt, tells the receive
 * listener, then, unless the app is in the foreground and the options keep notifications for the
 * background, hands it to the app's {@link PushBroadcastReceiver} (declared with the action
 * {@link #ACTION_MESSAGE}) or shows it on the default channel.
 */
public final class PushMessageHandler {
    private static final String TAG = "PushMessageHandler";

    public static final String ACTION_MESSAGE = "com.pridalio.android.push.MESSAGE_EVENT";

    public static void handleMessage(Context context, ToastPushMessage message, String sender) {
        // The receipt goes first, so it is sent even when no notification is shown below.
        if (message.isAnalyticsEnabled()) {
            AnalyticsDispatcher.sendEvent(context, AnalyticsDispatcher.createEvent(context, "RECEIVED", message));
        }

        // Foreground is read once, so the listener and the notification decision see the same
        // state.
        boolean foreground = ForegroundChecker.isForeground();
        PushListenerDispatcher.getInstance().dispatchReceiveMessage(message, foreground);

        NotificationOptions options = ToastNotifier.getDefaultOptions(context);
        // Without saved options, the defaults decide whether foreground messages are shown.
        if (options == null) {
            options = NotificationOptions.createDefault();
        }
        if (foreground && !options.isForegroundEnabled()) {
            PushLog.debug(TAG, "The app is in the foreground: no notification is shown.");
            return;
        }

        // Restricted to this app's package, so only its own receivers are found.
        Intent intent = new Intent(ACTION_MESSAGE).setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        // With no receiver declared, the library shows the notification itself.
        if (receivers == null || receivers.isEmpty()) {
            ToastNotifier.show(context, message);
            return;
        }
        intent.putExtra("com.pridalio.android.push.message", message);
        intent.putExtra("com.pridalio.android.push.sender", sender);
        for (ResolveInfo receiver : receivers) {
            // Each copy names one receiver's component and carries the shared extras set above.
            context.sendBroadcast(new Intent(intent).setComponent(
                new ComponentName(receiver.activityInfo.packageName, receiver.activityInfo.name)));
        }
    }
}
