/*
 * Turns a launching status code into the matching user-facing step, and reports when that step is
 * over through StatusCallback.onComplete. show switches on the code. A few codes complete at once.
 * Others show a toast, a dialog, the store or a maintenance page, and for those the callback fires
 * only when that UI is dismissed or returns. Store and maintenance screens are started for a
 * result through MarketOpener and MaintenancePage, which hold the pending listener. The host must
 * pass its activity results to onActivityResult on this same instance, or those flows never
 * complete.
 */
package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.pridalio.android.gamebase.ComponentRegistry;
import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseLanguage;
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.base.util.StringUtil;
import com.pridalio.android.gamebase.error.data.UpdateInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingMaintenanceInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;

public final class LaunchingStatusPopup {
    /**
     * Called when the UI chosen for the status is done; for dialog branches it fires from a button
     * handler, so show usually returns before it runs.
     */
    public interface StatusCallback {
        void onComplete();
    }

    /**
     * Both helpers remember the listener and request code of the screen they last started, so they
     * must live as long as this popup and receive results through onActivityResult.
     */
    private final MarketOpener marketOpener;
    private final MaintenancePage maintenancePage;

    public LaunchingStatusPopup() {
        marketOpener = new MarketOpener();
        maintenancePage = new MaintenancePage();
    }

    public void show(final Activity activity, final LaunchingInfo launchingInfo, final StatusCallback callback) {
        final LaunchingStatus launchingStatus = launchingInfo.getStatus();
        switch (launchingStatus.getCode()) {
            // Codes 200, 203 and 204 finish synchronously inside show, with no UI at all.
            case 200:
            case 203:
            case 204:
                callback.onComplete();
                break;
            case 201:
                // The recommended update lets the player carry on: completion comes only from the
                // later button, while the now button opens the store and shows this popup again
                // when the store returns.
                showUpdateRecommendedPopup(activity, launchingStatus.getMessage(), launchingInfo.getMarketUrl(), callback);
                break;
            case 301:
                showBlockedUserPopup(activity, launchingStatus.getMessage(), callback);
                break;
            case 303:
            case 304:
                // Both codes share one dialog whose single button opens the maintenance page, and
                // completion waits until that page reports back.
                showServiceCheckPopup(activity, launchingStatus.getMessage(), launchingInfo.getMaintenanceInfo(), callback);
                break;
            case 302:
                showServiceClosedPopup(activity, launchingStatus.getMessage(), callback);
                break;
            case 300:
                // Built with REQUIRED_UPDATE, so there is no later option; the force-update detail
                // URL decides whether a detail button appears.
                showUpdateRequiredPopup(activity, UpdateInfo.from(launchingStatus.getMessage(), launchingInfo.getMarketUrl(), launchingInfo.getForceUpdateDetailUrl()), RequiredUpdatePopupType.REQUIRED_UPDATE, callback);
                break;
            case 202:
            case 205:
                // The callback does not wait for the toast and runs right after it is requested.
                SimpleToast.showToast(activity, launchingStatus.getMessage(), Toast.LENGTH_LONG);
                callback.onComplete();
                break;
            case 500: // INTERNAL_SERVER_ERROR
                showCommonErrorPopup(activity, launchingStatus, "INTERNAL_SERVER_ERROR", callback);
                break;
            default:
                // A code known to ComponentRegistry completes silently; anything else becomes an
                // error dialog, e.g. code 999 gives the text 'Unknown status code (999)'.
                if (ComponentRegistry.isHandledStatusCode(launchingStatus.getCode())) {
                    callback.onComplete();
                } else {
                    showCommonErrorPopup(activity, launchingStatus, "Unknown status code", callback);
                }
                break;
        }
    }

    private void runUpdateRecommendedPopup(final Activity activity, final String statusMessage, final String marketUrl, final StatusCallback callback) {
        showUpdateRecommendedPopup(activity, statusMessage, marketUrl, callback);
    }

    private void postUpdateRecommendedPopup(final Activity activity, final String statusMessage, final String marketUrl, final StatusCallback callback) {
        // The market-close notice can arrive from onActivityResult or synchronously from
        // openMarket's failure path, still inside the button click; posting puts the new dialog on
        // a later turn of the main loop.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                runUpdateRecommendedPopup(activity, statusMessage, marketUrl, callback);
            }
        });
    }

    private void showUpdateRecommendedPopup(final Activity activity, final String statusMessage, final String marketUrl, final StatusCallback callback) {
        Logger.d("LaunchingStatusPopup", "showUpdateRecommendedPopup(" + statusMessage + ")");

        // Shows the recommendation again once the market is closed
        MarketOpener.MarketCloseListener listener = new MarketOpener.MarketCloseListener() {
            @Override
            public void onClosed() {
                postUpdateRecommendedPopup(activity, statusMessage, marketUrl, callback);
            }
        };
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String updateRecommendedTitle = gamebaseLanguage.getLocalizedStringValue("launching_update_recommended_title");
        String updateNow = gamebaseLanguage.getLocalizedStringValue("launching_update_now_label");
        String updateLater = gamebaseLanguage.getLocalizedStringValue("launching_update_later_label");
        // The loop of store visits and repeated recommendations ends only through the later
        // button, the sole path in this branch that calls onComplete.
        SimpleAlertDialog.show(
                activity, updateRecommendedTitle, statusMessage,
                updateNow, (dialog, which) -> onUpdateNowClicked(activity, marketUrl, listener, dialog, which),
                updateLater, (dialog, which) -> onUpdateLaterClicked(callback, dialog, which),
                false);
    }

    /**
     * Selects only the wording of the required-update dialog; both types open
     * updateInfo.installUrl.
     */
    public enum RequiredUpdatePopupType {
        REQUIRED_UPDATE,
        UNREGISTERED_CLIENT_VERSION
    }

    public void showUpdateRequiredPopup(
            final Activity activity, final UpdateInfo updateInfo,
            final RequiredUpdatePopupType type,
            final StatusCallback callback) {
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String updateRequiredTitle = gamebaseLanguage.getLocalizedStringValue("launching_update_required_title");
        String updateNow = gamebaseLanguage.getLocalizedStringValue("launching_update_now_label");
        // UNREGISTERED_CLIENT_VERSION swaps just the title and button texts; the buttons and their
        // behavior stay the same.
        if (type.equals(RequiredUpdatePopupType.UNREGISTERED_CLIENT_VERSION)) {
            updateRequiredTitle = gamebaseLanguage.getLocalizedStringValue("launching_unregistered_client_version");
            updateNow = gamebaseLanguage.getLocalizedStringValue("launching_goto_store");
        }

        Logger.d("LaunchingStatusPopup", "showUpdateRequiredPopup(" + updateInfo.toString() + ")");
        // setCancelable(false) keeps back presses and outside taps from dismissing the dialog, so
        // the flow can end only through its buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(updateRequiredTitle)
                .setMessage(updateInfo.message)
                .setPositiveButton(updateNow, (dialog, which) -> onRequiredUpdateNowClicked(activity, updateInfo, callback, dialog, which))
                .setCancelable(false);

        // With a null or empty detailUrl the dialog has just the update button.
        if (!StringUtil.isNullOrEmpty(updateInfo.detailUrl)) {
            String updateDetail = gamebaseLanguage.getLocalizedStringValue("common_show_detail_button");
            builder.setNegativeButton(updateDetail, (dialog, which) -> showDetailWebView(activity, updateInfo, callback, dialog, which));
        }

        final Runnable r = () -> showDialog(builder);
        // Lets callers on any thread use this method: off the main looper the show is posted, and
        // on it the dialog is shown before this method returns.
        if (Looper.myLooper() != activity.getMainLooper()) {
            new Handler(activity.getMainLooper()).post(r);
        } else {
            r.run();
        }
    }

    private void showServiceClosedPopup(final Activity activity, final String statusMessage, final StatusCallback callback) {
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String serviceClosedTitle = gamebaseLanguage.getLocalizedStringValue("launching_service_closed_title");
        String close = gamebaseLanguage.getLocalizedStringValue("common_close_button");
        Logger.d("LaunchingStatusPopup", "showServiceClosedPopup(" + statusMessage + ")");
        // The callback runs first, then the activity and those below it in the task are finished.
        showSimpleDialog(activity, serviceClosedTitle, statusMessage, close, () -> onServiceClosedConfirmed(callback, activity));
    }

    private void showServiceCheckPopup(final Activity activity, final String statusMessage, final LaunchingMaintenanceInfo maintenanceInfo, final StatusCallback callback) {
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String serviceCheckTitle = gamebaseLanguage.getLocalizedStringValue("launching_maintenance_title");
        String showDetail = gamebaseLanguage.getLocalizedStringValue("common_show_detail_button");
        Logger.d("LaunchingStatusPopup", "showServiceCheckPopup(" + statusMessage + ")");
        showSimpleDialog(activity, serviceCheckTitle, statusMessage, showDetail, () -> showMaintenancePage(activity, statusMessage, maintenanceInfo, callback));
    }

    private void showBlockedUserPopup(final Activity activity, final String statusMessage, final StatusCallback callback) {
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String blockedUserTitle = gamebaseLanguage.getLocalizedStringValue("launching_blocked_user_title");
        String close = gamebaseLanguage.getLocalizedStringValue("common_close_button");
        Logger.d("LaunchingStatusPopup", "showBlockedUserPopup(" + statusMessage + ")");
        showSimpleDialog(activity, blockedUserTitle, statusMessage, close, callback);
    }

    private void showMaintenancePage(final Activity activity, final String statusMessage, final LaunchingMaintenanceInfo maintenanceInfo, final StatusCallback callback) {
        // MaintenancePage matches this request code in onActivityResult; it differs from the
        // market's code, so each helper reacts only to the screen it started.
        maintenancePage.show(activity, statusMessage, maintenanceInfo, callback::onComplete, 38292);
    }

    private void showCommonErrorPopup(final Activity activity, final LaunchingStatus launchingStatus, String errorTitle, final StatusCallback callback) {
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String close = gamebaseLanguage.getLocalizedStringValue("common_ok_button");
        String error = gamebaseLanguage.getLocalizedStringValue("common_error_label");

        // Example: code 500 with message 'db down' gives the body 'INTERNAL_SERVER_ERROR (500) :
        // db down' and the title '<error label> : INTERNAL_SERVER_ERROR (500)'. A null or empty
        // message leaves the body as 'INTERNAL_SERVER_ERROR (500)'.
        errorTitle = errorTitle + " (" + launchingStatus.getCode() + ")";

        String message = errorTitle + (StringUtil.isNullOrEmpty(launchingStatus.getMessage()) ? "" : (" : " + launchingStatus.getMessage()));
        // The body was built before this prefix is added, so the error label appears only in the
        // title.
        errorTitle = error + " : " + errorTitle;

        Logger.d("LaunchingStatusPopup", "showCommonErrorPopup(" + message + ")");
        showSimpleDialog(activity, errorTitle, message, close, callback);
    }

    private static void showSimpleDialog(final Activity activity, final String title, final String message,
                                         final String buttonText, final StatusCallback callback) {
        // Each simple dialog has one button, and pressing it is the only thing that calls the
        // callback.
        SimpleAlertDialog.show(activity, title, message, buttonText, (dialog, which) -> onOkClicked(callback, dialog, which), false);
    }

    private static void onOkClicked(StatusCallback callback, DialogInterface dialog, int which) {
        callback.onComplete();
    }

    private static void showDialog(AlertDialog.Builder builder) {
        builder.create().show();
    }

    private void onRequiredUpdateNowClicked(final Activity activity, final UpdateInfo updateInfo, final StatusCallback callback, DialogInterface dialog, int which) {
        // Unlike the recommended path, returning from the store, or failing to open it, completes
        // the flow instead of showing the dialog again.
        marketOpener.openMarket(activity, updateInfo.installUrl, callback::onComplete, 38291);
    }

    private static void showDetailWebView(final Activity activity, final UpdateInfo updateInfo,
                                          final StatusCallback callback, DialogInterface dialog, int which) {
        // This listener is the only completion path after the detail button; whatever error it
        // carries is ignored and the flow simply completes.
        Gamebase.WebView.showWebView(activity, updateInfo.detailUrl, (GamebaseWebViewConfiguration) null, error -> onWebViewError(callback, error), null, null);
    }

    private static void onWebViewError(final StatusCallback callback,
                                       final GamebaseException error) {
        callback.onComplete();
    }

    private static void onUpdateLaterClicked(final StatusCallback callback, final DialogInterface dialog, final int which) {
        Logger.d("LaunchingStatusPopup", "Clicked update later button.");
        callback.onComplete();
    }

    private void onUpdateNowClicked(final Activity activity, final String marketUrl, final MarketOpener.MarketCloseListener callback, final DialogInterface dialog, final int which) {
        Logger.d("LaunchingStatusPopup", "Clicked update now button.");
        // Receives the re-show listener rather than the StatusCallback, so coming back from the
        // store reopens the recommendation instead of completing.
        marketOpener.openMarket(activity, marketUrl, callback, 38291);
    }

    private static void onServiceClosedConfirmed(final StatusCallback callback, final Activity activity) {
        callback.onComplete();
        ActivityCompat.finishAffinity(activity);
    }

    /**
     * Must be called from the host activity's onActivityResult; both helpers see every result, and
     * each ignores codes other than the one it last started with.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        marketOpener.onActivityResult(requestCode, resultCode, data);
        maintenancePage.onActivityResult(requestCode, resultCode, data);
    }
}
