/*
 * Reads the app's display label from its ApplicationInfo through the PackageManager.
 */
package com.pridalio.android.gamebase.base;

import android.content.Context;

public class AppInfoUtil {

    public static String getAppName(Context context) {
        return context.getApplicationInfo()
                .loadLabel(context.getPackageManager()).toString();
    }
}
