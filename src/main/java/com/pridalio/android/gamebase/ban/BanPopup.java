/*
 * Shows a banned user an alert with a detail button and a close button. Detail opens
 * BanDetailPage. When that page closes, the same alert is shown again, so the user moves between
 * alert and page until they press close, and only then does the CloseCallback run. The single
 * BanDetailPage keeps its listener until the web view result comes back, so the host must forward
 * activity results through onActivityResult.
 */
package com.pridalio.android.gamebase.ban;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;

public class BanPopup {

    /**
     * One page per popup. It holds the pending close listener between show and the activity
     * result.
     */
    private final BanDetailPage detailPage;

    public BanPopup() {
        detailPage = new BanDetailPage();
    }

    /**
     * Shows the alert again with the same callback, so closing the detail page never ends the flow
     * on its own.
     */
    private void onDetailPageClosed(Activity activity, BanInfo banInfo, CloseCallback callback) {
        Logger.v("AuthSystemPopup", "Ban detail page closed.");
        showBanPopup(activity, banInfo, callback);
    }

    /**
     * Needed so the detail page can see its request code and fire its close listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        detailPage.onActivityResult(requestCode, resultCode, data);
    }

    public void showBanPopup(final Activity activity, BanInfo banInfo, CloseCallback callback) {
        Logger.d("AuthSystemPopup", "showBanPopup()");
        SimpleAlertDialog.show(
                activity,
                GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ban_title"),
                GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ban_user_message"),
                GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_show_detail_button"),
                (dialog, which) -> showBanDetailPage(activity, banInfo, callback, dialog, which),
                GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_close_button"),
                (dialog, which) -> onBanPopupClosed(callback, dialog, which),
                false);
    }

    private static void onBanPopupClosed(CloseCallback callback, DialogInterface dialog, int which) {
        Logger.v("AuthSystemPopup", "Ban popup closed.");
        callback.onClosed();
    }

    private void showBanDetailPage(Activity activity, BanInfo banInfo, CloseCallback callback, DialogInterface dialog, int which) {
        // The listener captures activity, banInfo and callback, so the alert shown again
        // afterwards is identical to the first one.
        detailPage.show(activity, banInfo, () -> onDetailPageClosed(activity, banInfo, callback));
    }

    public interface CloseCallback {
        void onClosed();
    }

}
