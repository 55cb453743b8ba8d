/*
 * Shows the kickout alert that KickoutEventHandler launches, reading title, message, button text
 * and stamp from the intent extras. The dialog cannot be cancelled and back is ignored, so the
 * button is the only way out; it finishes the activity, and onDestroy then resolves the stamp
 * through the static resolver that KickoutEventHandler keeps.
 */
package com.pridalio.android.gamebase.serverpush.kickout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.gamebase.base.log.Logger;

public class KickoutAlertActivity extends Activity {

    private AlertDialog dialog;
    private String stamp;

    private void onButtonClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String title = intent.getStringExtra("alertTitle");
        String msg = intent.getStringExtra("alertMessage");
        String btnText = intent.getStringExtra("alertButtonText");
        stamp = intent.getStringExtra("stamp");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(btnText, (dialog, which) -> onButtonClick(dialog, which));

        dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Resolving here rather than in the button handler means the pending callback completes
        // whenever onDestroy runs, not only after a click.
        Logger.d ("KickoutAlertActivity", "Kickout Alert Activity is destroyed.");

        if (dialog != null) {
            dialog.dismiss();
        }

        // Kickout Resolve 처리
        notifyResolved();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // do nothing;
        // disable 'back key' only.
    }

    private void notifyResolved() {
        // The resolver belongs to the most recently constructed KickoutEventHandler and finds the
        // pending callback by this activity's stamp.
        if (KickoutEventHandler.getHandler() != null) {
            KickoutEventHandler.getHandler().resolve(stamp);
        }
    }
}
