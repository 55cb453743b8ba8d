/*
 * Runs at application start through the ContentProvider lifecycle, before any activity. It starts
 * foreground tracking and, on API levels above R, registers ActivityLaunchHandler for notification
 * launches. It serves no data: query, getType and insert return null, and delete and update return
 * 0.
 */
package com.pridalio.android.push.fcm;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.pridalio.android.lifecycle.ActivityLifecycleTracker;
import com.pridalio.android.lifecycle.ForegroundChecker;

/**
 * ContentProvider that registers the notification launch handler at startup.
 *
 */
public class FirebasePushInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // Follows the app's activities, for the foreground state and the launch handler.
        ForegroundChecker.register(getContext());
        // On API levels up to and including R no launch handler is registered here, so
        // notification launches on those versions are not handled through this path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            ActivityLifecycleTracker.register(new ActivityLaunchHandler());
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
