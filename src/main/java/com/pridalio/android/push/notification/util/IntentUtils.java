package com.pridalio.android.push.notification.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Intents that open a URL or the app.
 */
public final class IntentUtils {
    public static Intent createUrlIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * The app's launch intent; without a launcher activity, an intent for the app's package.
     */
    public static Intent createLaunchIntent(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The fallback has a package but no component.
        return intent != null ? intent : new Intent().setPackage(context.getPackageName());
    }

    /**
     * Starts an activity for the URL; false when the URL is empty or nothing can open it.
     */
    public static boolean openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // NEW_TASK is needed because the context may not be an activity.
            context.startActivity(createUrlIntent(url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
