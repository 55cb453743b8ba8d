package com.pridalio.android.push.notification;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The push settings that the app's manifest gives as application meta-data.
 */
final class ManifestConfig {
    static final String DEFAULT_CHANNEL_NAME = "com.pridalio.android.push.notification.default_channel_name";

    private final Bundle metaData;

    private ManifestConfig(Bundle metaData) {
        this.metaData = metaData;
    }

    static ManifestConfig getInstance(Context context) {
        // It stays null when the package lookup fails or the manifest has no meta-data. Every
        // getter then returns null.
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return new ManifestConfig(metaData);
    }

    /**
     * The default channel's name, or null when the manifest gives none.
     */
    String getDefaultChannelName() {
        // A missing meta-data bundle gives the same null as a missing key.
        return metaData != null ? metaData.getString(DEFAULT_CHANNEL_NAME) : null;
    }
}
