package com.pridalio.android.gamebase.base.webview;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a picked file's Uri into a file system path: a file Uri gives its path, a content Uri the
 * file its provider names; null when neither is known.
 */
public final class WebViewFileUtil {
    private WebViewFileUtil() {
    }

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // The scheme is matched case-insensitively, so "FILE" and "Content" take the same branches
        // as the lower-case forms.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            // The cursor is closed on every path. A provider that refuses the query or lacks the
            // DATA column falls through to null.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                // Only the first row is read, and an empty result gives null.
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } catch (Exception ignore) {
            }
        }
        return null;
    }
}
