/*
 * Logs the outcome of an FCM token update as an INFO "REGISTER" analytics entry. The entry carries
 * the old token and a success flag as attributes, and it includes the target's user id and token
 * when a target is given.
 */
package com.pridalio.android.push.fcm;

import android.content.Context;

import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.push.PushResult;
import com.pridalio.android.push.PushTarget;
import com.pridalio.android.push.PushTargetCallback;
import com.pridalio.android.push.analyticslog.AnalyticsReporter;

import java.util.HashMap;
import java.util.Map;

class TokenUpdateReporter implements PushTargetCallback {
    final FirebaseMessageReceiver receiver;
    final String oldToken;
    final Context context;

    TokenUpdateReporter(final FirebaseMessageReceiver receiver,
                        final String oldToken,
                        final Context context) {
        this.receiver = receiver;
        this.oldToken = oldToken;
        this.context = context;
    }

    @Override
    public void onResult(final PushResult pushResult, final PushTarget currentTarget) {
        // Each result gets a new attribute map, so entries never share attributes.
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("oldToken", oldToken);
        attributes.put("isSuccess", pushResult.isSuccess());

        // When currentTarget is null, the user id and token are sent as null rather than read from
        // the target.
        AnalyticsReporter.sendLog(context,
                LogLevel.INFO,
                "REGISTER",
                "Update FCM token : " + pushResult.getMessage(),
                "FCM",
                currentTarget != null ? currentTarget.getUserId() : null,
                currentTarget != null ? currentTarget.getToken() : null,
                attributes,
                null);
    }
}
