/*
 * Shows maintenance details, either by handing the maintenance URL to an external viewer or by
 * opening an in-app web view with the maintenance data attached. show records the close listener
 * and request code, picks the target and starts an activity for result. The owner forwards results
 * to onActivityResult, which fires the listener once when the matching request code comes back.
 * For in-app pages the URL comes from manifest meta-data, then an app asset, then a bundled
 * default page, in that order.
 */
package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseLanguage;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.WebProtocolHandler;
import com.pridalio.android.gamebase.base.webview.WebViewActivity;
import com.pridalio.android.gamebase.base.webview.WebViewIntent;
import com.pridalio.android.gamebase.launching.data.LaunchingMaintenanceInfo;
import com.pridalio.android.gamebase.protocol.MaintenanceProtocol;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

final class MaintenancePage {
    // Reads the maintenance detail URL from the application's manifest meta-data
    private static class DetailUrlReader {
        /**
         * Stays null when the meta-data bundle is absent or lacks the key.
         */
        private String detailUrl;

        public DetailUrlReader(Context context) {
            try {
                final PackageManager pm = context.getPackageManager();
                if (pm != null) {
                    final ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    final Bundle bundle = ai.metaData;
                    if (bundle != null) {
                        detailUrl = bundle.getString("com.gamebase.maintenance.detail.url");
                    }
                }
            } catch (final PackageManager.NameNotFoundException e) {
                // A failed package lookup is only printed, and the reader then behaves as if no
                // URL were configured.
                e.printStackTrace();
            }
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public boolean hasDetailUrl() {
            // Treats null and empty alike, so an empty meta-data value falls through to the asset
            // pages.
            return !TextUtils.isEmpty(detailUrl);
        }
    }

    private static final String PAGE_TYPE_URL = "URL";
    private static final String PAGE_TYPE_URL_PARAM = "URL_PARAM";

    public interface MaintenanceCloseListener {
        void onClosed();
    }

    /**
     * Only the latest show call's listener and code are held; a second show before a result
     * replaces them.
     */
    private MaintenanceCloseListener closeListener;
    private int requestCode;

    public MaintenancePage() {
    }

    public void show(Activity activity, String statusMessage, LaunchingMaintenanceInfo maintenanceInfo, MaintenanceCloseListener listener, int requestCode) {
        Logger.d("MaintenancePage", "show()");

        final String url = maintenanceInfo.getUrl();

        Logger.i("MaintenancePage", "url: " + url);

        closeListener = listener;
        this.requestCode = requestCode;

        final String pageTypeCode = maintenanceInfo.getPageTypeCode();
        // The comparison ignores case, so 'url' or 'Url_Param' also go to the external viewer; any
        // other type uses the in-app web view.
        if (pageTypeCode.equalsIgnoreCase(PAGE_TYPE_URL) || pageTypeCode.equalsIgnoreCase(PAGE_TYPE_URL_PARAM)) {
            showExternalView(activity, url);
        } else {
            // Manifest URL first, then the app's own asset page, then the bundled default page
            final DetailUrlReader detailUrlReader = new DetailUrlReader(activity);
            final String value;
            if (detailUrlReader.hasDetailUrl()) {
                value = detailUrlReader.getDetailUrl();
            } else if (hasAsset(activity.getApplicationContext(), "Gamebase" + File.separator + "gamebase-maintenance.html", false)) {
                value = "file:///android_asset" + File.separator + "Gamebase" + File.separator + "gamebase-maintenance.html";
            } else {
                value = "file:///android_asset" + File.separator + "Gamebase" + File.separator + "html" + File.separator + "maintenance" + File.separator + "default-gamebase-maintenance.html";
            }

            // The server-supplied url is not used on this branch; the web view gets the chosen
            // local or manifest URL plus the maintenance fields.
            showWebView(activity, statusMessage, value, maintenanceInfo);
        }
    }

    /**
     * Tests whether the asset exists by opening it: an open that succeeds means true and an
     * IOException means false. The stream is closed in finally, and throwable only controls
     * stack-trace printing; show passes false, so a missing asset stays silent.
     */
    private boolean hasAsset(final Context context, final String path, final boolean throwable) {
        final AssetManager assetManager = context.getResources().getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(path);
            if (is != null) {
                return true;
            }
            return false;
        } catch (IOException e) {
            if (throwable) {
                e.printStackTrace();
            }
            return false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                if (throwable) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showExternalView(Activity activity, String url) {
        Logger.d("MaintenancePage", "showDetailExternalView()");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Starting for a result lets the return from the external viewer close the page through
        // onActivityResult.
        activity.startActivityForResult(intent, requestCode);
    }

    private void showWebView(
            final Activity activity,
            final String statusMessage,
            final String url,
            final LaunchingMaintenanceInfo maintenanceInfo
    ) {
        Logger.d("MaintenancePage", "showDetailWebView()");
        // Bundles the status message with every maintenance field, including dates, timezone and
        // the hide-date flag, for the protocol handler attached to the web view.
        final MaintenanceProtocol protocol = new MaintenanceProtocol(
                statusMessage,
                maintenanceInfo.getMessage(),
                maintenanceInfo.getBeginDate(),
                maintenanceInfo.getEndDate(),
                maintenanceInfo.getTimezone(),
                maintenanceInfo.getLocalBeginDate(),
                maintenanceInfo.getLocalEndDate(),
                maintenanceInfo.getPageTypeCode(),
                maintenanceInfo.isHideDate()
        );
        final WebProtocolHandler protocolHandler = new WebProtocolHandler();
        protocolHandler.setProtocol("gamebase", "getMaintenanceInfo", protocol);
        final String data = maintenanceInfo.getMessage();
        final GamebaseLanguage language = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        final String title = language.getLocalizedStringValue("launching_maintenance_title");
        final WebViewIntent builder = new WebViewIntent(activity, WebViewActivity.class);
        builder.setProtocolHandler(protocolHandler);
        builder.setUrl(url);
        builder.setMessage(data);
        builder.setPageTypeCode(maintenanceInfo.getPageTypeCode());
        builder.setNavigationBarVisible(false);
        builder.setTitle(title);
        builder.setDebugMode(Gamebase.isDebugMode());
        // Uses the same request code as the external path, so either path ends through
        // onActivityResult.
        activity.startActivityForResult(builder, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code and data are only logged, so any return with the matching code closes
        // the page, whether it was cancelled or not.
        if (requestCode == this.requestCode) {
            Logger.d("MaintenancePage", "onActivityResult(RequestCode: " + requestCode + ", ResultCode: " + resultCode + ", data: " + data + ")");
            closePopup();
        }
    }

    private void closePopup() {
        Logger.d("MaintenancePage", "Closed popup");
        if (closeListener != null) {
            closeListener.onClosed();
            // Cleared after the call so a repeated result does not fire the listener a second
            // time.
            closeListener = null;
        }
    }
}
