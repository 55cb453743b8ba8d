/*
 * Holds twelve ban details in a fixed order, both for the web ban page and for parcelling. When
 * the page asks for them, shouldHandleCustomScheme calls the page's callback with every detail as
 * a quoted JavaScript string. writeToParcel stores the same values in a Bundle under the names in
 * KEYS, matched by index.
 */
package com.pridalio.android.gamebase.protocol;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.web.WebViewProtocol;

import org.json.JSONObject;

/**
 * Answers the ban page's gamebase://getBanInfo?callback=f request by calling f with the ban
 * details, in the order of the constructor's arguments.
 */
public class BlockInfo implements WebViewProtocol {

    public static final Parcelable.Creator<BlockInfo> CREATOR = new BlockInfoCreator();

    /**
     * Index i of KEYS names index i of values, so both arrays must keep the constructor's argument
     * order.
     */
    private static final String[] KEYS = {"title", "description", "user_id_label", "user_id", "reason_label", "reason",
            "date_label", "date", "detail", "cs_url_replace_text", "cs_url", "cs_email"};

    private final String[] values;

    public BlockInfo(String title, String description, String userIdLabel, String userId, String reasonLabel, String reason,
                     String dateLabel, String date, String detail, String csUrlReplaceText, String csUrl, String csEmail) {
        this.values = new String[]{title, description, userIdLabel, userId, reasonLabel, reason,
                dateLabel, date, detail, csUrlReplaceText, csUrl, csEmail};
    }

    @Override
    public boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url) {
        String callback = Uri.parse(url).getQueryParameter("callback");
        // The callback may contain only word characters, $ and dots, such as showInfo or app.cb,
        // so nothing else is spliced into the script; a missing or rejected callback loads
        // nothing.
        if (!TextUtils.isEmpty(callback) && callback.matches("[\\w$.]+")) {
            StringBuilder script = new StringBuilder("javascript:").append(callback).append('(');
            for (int i = 0; i < values.length; i++) {
                // Null details are sent as "", and JSONObject.quote escapes quotes and newlines.
                // For example, callback=showInfo with only title "A" set gives
                // javascript:showInfo("A", "", …) with twelve arguments.
                script.append(i == 0 ? "" : ", ").append(JSONObject.quote(values[i] == null ? "" : values[i]));
            }
            webView.loadUrl(script.append(')').toString());
        }
        // Returns true whether or not a script was loaded.
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < KEYS.length; i++) {
            bundle.putString(KEYS[i], values[i]);
        }
        out.writeBundle(bundle);
    }
}
