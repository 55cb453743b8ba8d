/*
 * After the shared cancel-and-report step, starts the app's own launch activity. A missing
 * PackageManager or launch intent is logged and nothing is opened.
 */
package com.pridalio.android.push.notification.action;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.pridalio.android.push.PushLog;

public class OpenAppAction extends NotificationAction {
    private static final String logTag = "c";

    @Override
    public void perform(Context context, NotificationActionIntent intent) {
        super.perform(context, intent);

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            PushLog.warn(logTag, "Context has no PackageManager.");
            return;
        }

        Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            PushLog.error(logTag, "Failed to get launchIntent for package : " + context.getPackageName(), null);
            return;
        }

        context.startActivity(launchIntent);
    }
}
