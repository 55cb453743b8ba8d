/*
 * Shows a launching notice dialog and tells a close listener when the player dismisses it. With a
 * detail URL, the dialog gets a detail button that opens the URL in an in-app web view. When the
 * owner forwards that web view's activity result, the same notice is shown again from the stored
 * activity, info and listener. The stored state lasts until close, which clears it and fires the
 * listener once, so detail visits can repeat until the close button is pressed.
 */
package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.base.webview.WebViewActivity;
import com.pridalio.android.gamebase.base.webview.WebViewIntent;
import com.pridalio.android.gamebase.launching.data.LaunchingNoticeInfo;

public final class NoticePopup {
    public interface NoticeCloseListener {
        void onClosed();
    }

    /**
     * Kept between show and close only so that onActivityResult can rebuild the dialog after the
     * detail page.
     */
    private Activity mActivity;
    private LaunchingNoticeInfo mNoticeInfo;
    private NoticePopup.NoticeCloseListener mListener;

    public NoticePopup() {
    }

    public void show(final Activity activity, final LaunchingNoticeInfo noticeInfo, final NoticePopup.NoticeCloseListener listener) {
        mActivity = activity;
        mNoticeInfo = noticeInfo;
        mListener = listener;
        final DialogInterface.OnClickListener closeClickListener = (dialog, which) -> onCloseClicked(dialog, which);
        final String url = noticeInfo.getUrl();
        // A null or empty URL gives a one-button dialog with only close.
        if (!TextUtils.isEmpty(url)) {
            final String showDetailLabel = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_show_detail_button");
            final DialogInterface.OnClickListener eventClickListener = (dialog, which) -> openNoticeDetail(activity, url, dialog, which);
            SimpleAlertDialog.show(
                    activity,
                    noticeInfo.getTitle(), noticeInfo.getMessage(),
                    showDetailLabel, eventClickListener,
                    GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_close_button"), closeClickListener,
                    false);
        } else {
            SimpleAlertDialog.show(
                    activity,
                    noticeInfo.getTitle(), noticeInfo.getMessage(),
                    GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_close_button"), closeClickListener,
                    false);
        }
    }

    private void onCloseClicked(DialogInterface dialog, int which) {
        close();
    }

    /**
     * Static, and leaves the stored notice untouched, so that state is still there for the re-show
     * when the web view returns.
     */
    private static void openNoticeDetail(Activity activity, String url, DialogInterface dialog, int which) {
        final WebViewIntent builder = new WebViewIntent(activity, WebViewActivity.class);
        builder.setUrl(url);
        builder.setNavigationBarVisible(false);
        builder.setDebugMode(Gamebase.isDebugMode());
        // This request code must match the check in onActivityResult.
        activity.startActivityForResult(builder, 38294);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 38294) {
            Logger.d("NoticePopup", "onActivityResult(RequestCode: " + requestCode + ", ResultCode: " + resultCode + ", data: " + data + ")");
            // Returning from the detail page shows the notice again
            if (mActivity != null && mNoticeInfo != null) {
                show(mActivity, mNoticeInfo, mListener);
            } else {
                Logger.w("NoticePopup", "mActivity == null || mNoticeInfo == null");
                close();
            }
        }
    }

    private void close() {
        Logger.d("NoticePopup", "onClosed");

        mActivity = null;
        mNoticeInfo = null;

        if (mListener != null) {
            mListener.onClosed();
            // Nulled after the call so the listener fires only once for a sequence of show calls.
            mListener = null;
        }
    }
}
