/*
 * Shows and hides one non-cancelable progress dialog. Both calls post to the main looper, so the
 * dialog field is touched only on the main thread and calls take effect in the order they were
 * made.
 */
package com.pridalio.android.gamebase.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

/**
 * A spinner over an activity while a request runs; show and hide may be called from any thread.
 */
public class LoadingIndicator {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Dialog dialog;

    public void show(final Activity activity) {
        mainHandler.post(() -> {
            // A show while a dialog is up, or for a finishing activity, does nothing.
            if (activity == null || activity.isFinishing() || dialog != null) {
                return;
            }
            Dialog d = new Dialog(activity);
            d.setContentView(new ProgressBar(activity));
            d.setCancelable(false);
            if (d.getWindow() != null) {
                d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            d.show();
            dialog = d;
        });
    }

    public void hide() {
        mainHandler.post(() -> {
            if (dialog != null) {
                try {
                    // Dismiss can throw once the activity's window is gone. The field is cleared
                    // either way, so a later show can make a new dialog.
                    dialog.dismiss();
                } catch (RuntimeException ignore) {
                    // the activity is already gone
                }
                dialog = null;
            }
        });
    }
}
