/*
 * Receives a broadcast and closes the held GamebaseWebViewActivity, passing it the integer result
 * code carried in the intent.
 */
package com.pridalio.android.gamebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CloseWebViewReceiver extends BroadcastReceiver {
    final GamebaseWebViewActivity activity;

    CloseWebViewReceiver(GamebaseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays -1 when the extra is missing or reading the intent throws, so the activity is
        // closed in every case.
        int resultCode = -1;
        try {
            resultCode = intent.getIntExtra("broadcast_close_webview_result_code", -1);
        } catch (Exception e) {
        }

        this.activity.closeWithResult(resultCode);
    }
}
