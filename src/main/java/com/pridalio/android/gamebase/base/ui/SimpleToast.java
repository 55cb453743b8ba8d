/*
 * Always posts the toast to the main looper, even from the main thread, so it appears after the
 * current message finishes.
 */
package com.pridalio.android.gamebase.base.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * A toast shown on the main thread.
 */
public final class SimpleToast {
    private SimpleToast() {
    }

    public static void showToast(final Context context, final String message, final int duration) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, duration).show());
    }
}
