package com.pridalio.android.gamebase.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts an SDK activity over the game's activity for a result. The new activity gets the extras,
 * the background color and the game activity's system UI flags ("parentActivitySystemUiVisibility").
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void startActivityForResult(Activity activity, Class<? extends Activity> activityClass,
                                              int backgroundColor, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, activityClass);
        // The extras go in first, so an extra named "backgroundColor" or
        // "parentActivitySystemUiVisibility" is overwritten by the values below.
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("backgroundColor", backgroundColor);
        // Read at launch; later changes to the game's flags do not reach the started activity.
        intent.putExtra("parentActivitySystemUiVisibility", activity.getWindow().getDecorView().getSystemUiVisibility());
        // The result returns to this activity's onActivityResult with requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
