/*
 * Answers a gamebase web page request by calling the page's named JavaScript callback with the
 * current Gamebase user ID, read only from the callback query parameter, and always reports the
 * URL as handled.
 */
package com.pridalio.android.gamebase.protocol;

import android.app.Activity;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.web.WebViewProtocol;

public class GetUserIdProtocol implements WebViewProtocol {

    /** 프로토콜 Host */
    public static final String HOST = "gamebase";

    /** 프로토콜이 처리할 Action */
    public static final String GET_USER_ID_ACTION = "getuserid";

    public static Parcelable.Creator<GetUserIdProtocol> CREATOR = new GetUserIdProtocolCreator();

    @Override
    public boolean shouldHandleCustomScheme(Activity context, WebView webView, String url) {
        Uri uri = Uri.parse(url);
        String callback = uri.getQueryParameter("callback");
        // Only names made of word characters, $ and dots pass, so "game.onUserId" is called while
        // "f(1)" or an empty value is skipped, yet true is still returned.
        if (!TextUtils.isEmpty(callback) && callback.matches("[\\w$.]+")) {
            webView.loadUrl("javascript:" + callback + "(" + "\"" + Gamebase.getUserID() + "\"" + ")");
        }

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
    }

}
