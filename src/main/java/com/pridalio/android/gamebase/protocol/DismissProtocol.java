/*
 * Closes the Gamebase web view whenever a page triggers this protocol, without looking at the URL.
 * The class holds no state, so it writes nothing to a parcel and its creator builds a fresh
 * instance.
 */
package com.pridalio.android.gamebase.protocol;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.base.web.WebViewProtocol;

/**
 * 웹 페이지에서 gamebase 호스트의 dismiss 요청이 오면 처리하기 위한 클래스
 */
public class DismissProtocol implements WebViewProtocol {

    /** 프로토콜 Host */
    public static final String HOST = "gamebase";

    /** 프로토콜이 처리할 Action */
    public static final String DISMISS_ACTION = "dismiss";

    public static Parcelable.Creator<DismissProtocol> CREATOR = new DismissProtocolCreator();

    @Override
    public boolean shouldHandleCustomScheme(final Activity context, final WebView webView, final String url) {
        // True is returned for every URL after closing, so the scheme is always reported as
        // handled.
        Gamebase.WebView.closeWebView(context);
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flag) {
    }

}
