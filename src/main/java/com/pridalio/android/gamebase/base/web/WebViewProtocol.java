package com.pridalio.android.gamebase.base.web;

import android.app.Activity;
import android.os.Parcelable;
import android.webkit.WebView;

/**
 * Handles one custom-scheme URL that a web page opens; true means the URL was handled.
 */
public interface WebViewProtocol extends Parcelable {
    /**
     * False lets the web view load the URL itself.
     */
    boolean shouldHandleCustomScheme(Activity activity, WebView webView, String url);
}
