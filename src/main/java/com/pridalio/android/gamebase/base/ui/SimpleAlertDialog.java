/*
 * Builds an AlertDialog from a title, a message and button texts, and runs the build on the main
 * looper. The two shorter overloads delegate to the full one with no negative button. The
 * one-button overload takes its text from the platform OK string.
 */
package com.pridalio.android.gamebase.base.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * A plain alert with a title, a message and one or two buttons, shown on the main thread.
 */
public final class SimpleAlertDialog {
    private SimpleAlertDialog() {
    }

    /**
     * One OK button.
     */
    public static void show(Context context, String title, String message,
                            DialogInterface.OnClickListener listener, boolean cancelable) {
        show(context, title, message, context.getString(android.R.string.ok), listener, null, null, cancelable);
    }

    public static void show(Context context, String title, String message,
                            String positiveText, DialogInterface.OnClickListener positiveListener,
                            boolean cancelable) {
        show(context, title, message, positiveText, positiveListener, null, null, cancelable);
    }

    public static void show(final Context context, final String title, final String message,
                            final String positiveText, final DialogInterface.OnClickListener positiveListener,
                            final String negativeText, final DialogInterface.OnClickListener negativeListener,
                            final boolean cancelable) {
        // The finishing check runs when the Runnable runs, not when show is called. So a dialog
        // posted while its activity is closing is skipped instead of being attached to a dying
        // window.
        Runnable showDialog = () -> {
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancelable)
                    .setPositiveButton(positiveText, positiveListener);
            // Without negative text, negativeListener is ignored and only the positive button
            // appears.
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, negativeListener);
            }
            builder.show();
        };
        // On the main thread the dialog is shown before show returns. From any other thread it is
        // posted and appears later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showDialog.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showDialog);
        }
    }
}
