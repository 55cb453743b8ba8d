/*
 * Shows a non-cancelable alert whose title, message and button text come from the launching
 * intent, then reports back through the heartbeat handler's static callback when the activity is
 * destroyed. The intent's "stamp" is kept so that callback can resolve the pending result
 * registered under the same stamp. The button dismisses the dialog and finishes the activity,
 * which leads to onDestroy.
 */
package com.pridalio.android.gamebase.observer.heartbeat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.gamebase.base.log.Logger;

public class HeartbeatAlertActivity extends Activity {

    private String stamp;
    private AlertDialog dialog;

    private void onButtonClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String title = intent.getStringExtra("alertTitle");
        String message = intent.getStringExtra("alertMessage");
        String buttonText = intent.getStringExtra("alertButtonText");
        stamp = intent.getStringExtra("stamp");

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

        alertBuilder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, (dialog, which) -> onButtonClick(dialog, which));

        dialog = alertBuilder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        Logger.d("HeartbeatAlertActivity", "Heartbeat Alert Activity is destroyed.");
        if (dialog != null) {
            dialog.dismiss();
        }
        // Notifying here rather than in the button handler resolves the pending result whenever
        // the activity is destroyed, not only after a button press.
        notifyCallback();
        super.onDestroy();
    }

    private void notifyCallback() {
        // The callback is a static field set by each new heartbeat handler; when none has been
        // created it is null and nothing is reported.
        if (HeartbeatObservableActionHandler.getCallback() != null) {
            HeartbeatObservableActionHandler.getCallback().onResult(stamp);
        }
    }

    @Override
    public void onBackPressed() {
        // Called when the back button is pressed.
        // Overridden by blocking the action of the back button.
    }
}
