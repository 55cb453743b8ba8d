/*
 * Shows a ban's details in a web view activity and reports back when that activity returns. show
 * keeps the close listener, picks the page URL from the app's manifest meta-data or falls back to
 * a bundled asset page, then fills a BlockInfo with localized labels and ban values. That
 * BlockInfo and a contact handler are registered on a protocol handler that goes to the web view.
 * The activity starts for a result with a fixed request code, and the host must pass its results
 * to onActivityResult, where a matching code fires the listener once and clears it.
 */
package com.pridalio.android.gamebase.ban;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseLanguage;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.web.WebProtocolHandler;
import com.pridalio.android.gamebase.base.webview.WebViewActivity;
import com.pridalio.android.gamebase.base.webview.WebViewIntent;
import com.pridalio.android.gamebase.protocol.BlockInfo;
import com.pridalio.android.gamebase.protocol.OpenContactProtocol;
import com.pridalio.android.gamebase.protocol.OpenContactSchemeType;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.Locale;

final class BanDetailPage {

    /**
     * Used both to start the web view and to recognise its result in onActivityResult. Results
     * with any other request code are ignored here.
     */
    private static final int WEBVIEW_ACTIVITY_REQUEST_CODE = 38293;
    /**
     * Application meta-data key read by BanDetailUrlReader. If it is missing or empty, the bundled
     * asset page is shown instead.
     */
    private static final String METADATA_BAN_DETAIL_URL_KEY = "com.gamebase.ban.detail.url";

    /**
     * Set on each show and cleared after it fires, so a listener is notified at most once. Calling
     * show again before a result arrives replaces the earlier listener.
     */
    private CloseListener closeListener;

    public void show(Activity activity, BanInfo banInfo, CloseListener closeListener) {
        Logger.d("BanDetailPage", "show()");
        this.closeListener = closeListener;

        BanDetailUrlReader urlReader = new BanDetailUrlReader(activity);
        String detailUrl;
        if (urlReader.hasDetailUrl()) {
            detailUrl = urlReader.getDetailUrl();
        } else {
            // Fallback page, used when the manifest gives no URL or an empty one.
            detailUrl = "file:///android_asset/Gamebase/html/ban/default-gamebase-banInfo.html";
        }
        showDetailWebView(activity, detailUrl, banInfo);
    }

    private void showDetailWebView(Activity activity, String detailUrl, BanInfo banInfo) {
        Logger.d("BanDetailPage", "showDetailWebView(" + detailUrl + ")");
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();

        String dateStr = "";
        // The type match ignores case. TEMPORARY gives the begin and end dates in the default
        // locale's medium date style, joined by " ~ ". PERMANENT gives a localized label. Any
        // other type leaves the date string empty.
        if (banInfo.banType.equalsIgnoreCase("TEMPORARY")) {
            DateFormat dateFormat = java.text.DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());

            String from = dateFormat.format(banInfo.beginDate);
            String until = dateFormat.format(banInfo.endDate);

            dateStr = from + " ~ " + until;
        } else if (banInfo.banType.equalsIgnoreCase("PERMANENT")) {
            dateStr = gamebaseLanguage.getLocalizedStringValue("ban_permanent_label");
        }

        // csUrl is percent-encoded so it can sit inside the query string as fallbackUrl, so ":"
        // becomes "%3A" and "/" becomes "%2F". If encoding throws, fallbackUrl is left empty.
        // userId is inserted as it is.
        String encodedCsUrl = "";
        try {
            encodedCsUrl = URLEncoder.encode(banInfo.csUrl, "utf-8");
        } catch (Exception ex) {
        }
        String protocolUrl = "gamebase://opencontact?type=" + OpenContactSchemeType.loadurl.toString() + "&purpose=openContactForBannedUser&userId=" + banInfo.userId + "&fallbackUrl=" + encodedCsUrl;

        // The constructor is positional, so the order matters: title, description label, then
        // label/value pairs for user id, reason and date, then the contact guide message, contact
        // label, the opencontact URL built above, and csInfo.
        BlockInfo blockInfo = new BlockInfo(
                gamebaseLanguage.getLocalizedStringValue("ban_detailpage_title"),

                gamebaseLanguage.getLocalizedStringValue("ban_description_label"),

                gamebaseLanguage.getLocalizedStringValue("ban_user_id_label"),
                banInfo.userId,
                gamebaseLanguage.getLocalizedStringValue("ban_reason_label"),
                banInfo.message,
                gamebaseLanguage.getLocalizedStringValue("ban_date_label"),
                dateStr,

                gamebaseLanguage.getLocalizedStringValue("ban_detailpage_cs_guide_message"),
                gamebaseLanguage.getLocalizedStringValue("ban_cs_label"),
                protocolUrl,
                banInfo.csInfo
        );

        WebProtocolHandler protocolHandler = new WebProtocolHandler();
        // Both entries use the "gamebase" scheme, which matches the protocolUrl built above, so
        // the page's contact link is served by the OpenContactProtocol.
        protocolHandler.setProtocol("gamebase", "getBanInfo", blockInfo);
        protocolHandler.setProtocol("gamebase", "opencontact", new OpenContactProtocol(false));

        WebViewIntent builder = new WebViewIntent(activity, WebViewActivity.class);
        builder.setProtocolHandler(protocolHandler);
        builder.setUrl(detailUrl);
        builder.setTitle(gamebaseLanguage.getLocalizedStringValue("ban_title"));
        builder.setDebugMode(Gamebase.isDebugMode());
        // The result goes to the activity's own onActivityResult. It reaches this page only if the
        // host passes it on, for example through BanPopup.onActivityResult.
        activity.startActivityForResult(builder, WEBVIEW_ACTIVITY_REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code for this request, including a cancel, counts as the page being closed.
        if (requestCode == WEBVIEW_ACTIVITY_REQUEST_CODE) {
            Logger.d("BanDetailPage", "onActivityResult(RequestCode: " + requestCode + ", ResultCode: " + resultCode + ", data: " + data + ")");
            notifyClosed();
        }
    }

    private void notifyClosed() {
        Logger.d("BanDetailPage", "onClosed");
        // The null check and the clearing after the call mean a second result for the same request
        // does nothing.
        if (closeListener != null) {
            closeListener.onClosed();
            closeListener = null;
        }
    }

    public interface CloseListener {
        void onClosed();
    }

    /**
     * Reads the meta-data once, in the constructor. detailUrl stays null if there is no package
     * manager, no meta-data bundle, or the package name is not found.
     */
    private static class BanDetailUrlReader {

        private String detailUrl;

        public BanDetailUrlReader(Context context) {
            try {
                PackageManager manager = context.getPackageManager();
                if (null == manager) {
                    return;
                }
                Bundle metaData = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                if (null == metaData) {
                    return;
                }
                detailUrl = metaData.getString(METADATA_BAN_DETAIL_URL_KEY);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public boolean hasDetailUrl() {
            // Both null and "" count as having no URL.
            return !TextUtils.isEmpty(detailUrl);
        }

    }

}
