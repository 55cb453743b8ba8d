package com.pridalio.android.gamebase;

import android.app.Activity;

/**
 * Told when a popup web view closes by itself, so the web view manager forgets it.
 */
public final class PopupManager {
    public static final PopupManager instance = new PopupManager();

    /**
     * Null until set from within the package; until then a closed popup is ignored.
     */
    GamebaseWebViewManager webViewManager;

    private PopupManager() {
    }

    public void onPopupClosed(Activity activity) {
        if (webViewManager != null) {
            webViewManager.onPopupClosed();
        }
    }
}
