/*
 * Answers a gamebase web page request by calling the page's named JavaScript callback with
 * maintenance details held in an immutable instance. The handler picks a locale from the Gamebase
 * display language, formats the stored local begin and end epoch milliseconds into date and time
 * strings, then builds and runs a script in the WebView. The remaining fields, such as the raw
 * date strings, time zone and page type code, are only used when the object is written to a Parcel
 * as a Bundle.
 */
package com.pridalio.android.gamebase.protocol;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.util.StringUtil;
import com.pridalio.android.gamebase.base.web.WebViewProtocol;

import org.json.JSONObject;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class MaintenanceProtocol implements WebViewProtocol {

    public static final String TAG = "MaintenanceProtocol";

    /** 프로토콜 Host */
    public static final String HOST = "gamebase";

    /** 프로토콜이 처리할 Action */
    public static final String GET_MAINTENANCE_INFO_ACTION = "getMaintenanceInfo";

    public static Parcelable.Creator<MaintenanceProtocol> CREATOR = new MaintenanceProtocolCreator();

    private final String message;
    private final String detailMessage;
    private final String beginDate;
    private final String endDate;
    private final String timeZone;
    /**
     * Epoch milliseconds; these, not the beginDate and endDate strings, are what the page is
     * shown.
     */
    private final long localBeginDate;
    private final long localEndDate;
    private final String pageTypeCode;
    private final boolean hideDate;

    public MaintenanceProtocol(String message,
                               String detailMessage,
                               String beginDate,
                               String endDate,
                               String timeZone,
                               long localBeginDate,
                               long localEndDate,
                               String pageTypeCode,
                               boolean hideDate) {
        this.message = message;
        this.detailMessage = detailMessage;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.timeZone = timeZone;
        this.localBeginDate = localBeginDate;
        this.localEndDate = localEndDate;
        this.pageTypeCode = pageTypeCode;
        this.hideDate = hideDate;
    }

    private static void logError(String value) {
        Logger.e(TAG, value);
    }

    @Override
    public boolean shouldHandleCustomScheme(final Activity context, final WebView webView, final String url) {
        Uri uri = Uri.parse(url);
        String callback = uri.getQueryParameter("callback");

        // Falls back to the device default locale when the display language is null or empty, or
        // when reading system info throws; a code such as "ko" yields a language-only Locale.
        Locale locale = Locale.getDefault();

        try {
            GamebaseSystemInfo systemInfo
                    = GamebaseSystemInfo.getInstance();

            String languageCode = systemInfo.getDisplayLanguageCode();
            if (StringUtil.isNullOrEmpty(languageCode) == false) {
                locale = new Locale(languageCode);
            }
        } catch (Exception e) {
            // 기본 Locale을 그대로 사용한다.
        }

        // These read the long fields, before the local String variables below shadow
        // localBeginDate and localEndDate for the rest of the method.
        Date beginDate = new Date(localBeginDate);
        Date endDate = new Date(localEndDate);

        // MEDIUM date and LONG time styles follow the chosen locale, so the same instant renders
        // differently per language; the formatters use their default time zone, not the timeZone
        // field.
        DateFormat dateFormat
                = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        DateFormat timeFormat
                = DateFormat.getTimeInstance(DateFormat.LONG, locale);

        String localBeginDate = dateFormat.format(beginDate);
        String localBeginTime = timeFormat.format(beginDate);
        String localEndDate = dateFormat.format(endDate);
        String localEndTime = timeFormat.format(endDate);

        // Formatting is done before this check; a callback that is empty or holds characters other
        // than word characters, $ and dots, such as "show(1)", is logged and skipped, yet true is
        // still returned so the URL counts as handled.
        if (TextUtils.isEmpty(callback) || !callback.matches("[\\w$.]+")) {
            Logger.w(TAG, "Maintenance callback parameter is empty or not a function name.");
            return true;
        }

        // Arguments go in a fixed order: message, begin date, begin time, end date, end time,
        // detail message, an empty string, then hideDate as a bare true or false. JSONObject.quote
        // escapes quotes and backslashes in the two messages, while the formatted dates are
        // wrapped in plain quotes.
        final String script = "javascript:"
                + callback
                + "("
                + JSONObject.quote(message)
                + ", \""
                + localBeginDate
                + "\", \""
                + localBeginTime
                + "\", \""
                + localEndDate
                + "\", \""
                + localEndTime
                + "\", "
                + JSONObject.quote(detailMessage)
                + ", \"\", "
                + hideDate
                + ")";

        Logger.d(TAG, "call " + script);

        // evaluateJavascript exists from KITKAT on and its result value is passed to logError;
        // older versions load the script as a javascript: URL and get no result back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, value -> logError(value));
        } else {
            webView.loadUrl(script);
        }

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        // All nine fields are packed into one Bundle under snake_case keys, so a reader has to use
        // the same keys and read the Bundle back from the same Parcel position.
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putString("detail_message", detailMessage);
        bundle.putString("begin_date", beginDate);
        bundle.putString("end_date", endDate);
        bundle.putString("time_zone", timeZone);
        bundle.putLong("local_begin_date", localBeginDate);
        bundle.putLong("local_end_date", localEndDate);
        bundle.putString("page_type_code", pageTypeCode);
        bundle.putBoolean("hide_date", hideDate);

        out.writeBundle(bundle);
    }
}
