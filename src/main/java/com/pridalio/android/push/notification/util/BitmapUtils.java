/*
 * Scales a bitmap down to the platform's large notification icon size. Bitmaps already within that
 * size are returned unchanged.
 */
package com.pridalio.android.push.notification.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * Shrinks an image to fit the platform's large icon size, keeping its proportions.
 */
public final class BitmapUtils {
    public static Bitmap prepareIcon(Context context, Bitmap bitmap) {
        Resources resources = context.getResources();
        int width = resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
        int height = resources.getDimensionPixelSize(android.R.dimen.notification_large_icon_height);
        // The smaller ratio makes both sides fit. For example, a 256x128 image and a 64x64 icon
        // give min(0.25, 0.5) = 0.25 and a 64x32 result.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (width <= 0 || height <= 0 || scale >= 1f) {
            return bitmap;
        }
        // Each rounded side is kept at least 1 pixel, so a very thin image never reaches
        // createScaledBitmap with a zero width or height.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
            Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
