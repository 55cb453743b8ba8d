/*
 * After the shared cancel-and-report step, opens the link stored as OPEN_URL_LINK, which
 * LegacyActionFactory puts there, and logs when IntentUtils reports failure.
 */
package com.pridalio.android.push.notification.action;

import android.content.Context;

import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.notification.util.IntentUtils;

public class OpenUrlAction extends NotificationAction {
    private static final String logTag = "m";

    @Override
    public void perform(Context context, NotificationActionIntent intent) {
        super.perform(context, intent);

        String link = intent.getParameter(NotificationActionIntent.IntentParameter.OPEN_URL_LINK);
        boolean result = IntentUtils.openUrl(context, link);
        if (!result) {
            PushLog.error(logTag, "Failed to open url: " + link, null);
        }
    }
}
