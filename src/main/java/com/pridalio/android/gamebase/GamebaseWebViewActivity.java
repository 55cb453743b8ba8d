/*
 * Web view activity that loads each URL through the component registry's web view API. It listens
 * for a close-webview broadcast through a receiver built around this activity. It asks the user
 * before continuing past an SSL error. The receiver is registered in onCreate and removed in
 * onDestroy, tying it to the activity's lifetime.
 */
package com.pridalio.android.gamebase;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.base.webview.WebViewActivity;

/**
 * Activity Class with WebView View.
 */
public class GamebaseWebViewActivity extends WebViewActivity {
    protected final BroadcastReceiver closeReceiver = new CloseWebViewReceiver(GamebaseWebViewActivity.this);

    @Override
    protected void handleUrl(WebView webView, String url) {
        ComponentRegistry.WebViewApi.loadUrl(webView, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching the receiver.
        // Registering before super.onCreate puts it in place before the base activity's own setup
        // runs.
        ContextCompat.registerReceiver(this, closeReceiver, new IntentFilter("broadcast_receiver_intent_filter_close_webview"), ContextCompat.RECEIVER_NOT_EXPORTED);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; ignoring it lets super.onDestroy always run.
        try {
            unregisterReceiver(closeReceiver);
        } catch (Exception ignore) {
        }
        super.onDestroy();
    }

    @Override
    protected void onSslError(final WebView view, final SslErrorHandler handler, SslError error) {
        // All four texts come from the current Gamebase language, and getGamebaseLanguage falls
        // back to a new default language with an error log when none was initialized.
        SimpleAlertDialog.show(
                this,
                GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ssl_error_popup_title"),
                GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ssl_error_popup_message"),
                GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_continue_button"),
                (dialog, which) -> {
                    // Only the continue button calls proceed; the negative button is given no
                    // listener.
                    if (handler != null) {
                        handler.proceed();
                    }
                },
                GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_negative_button"),
                null,
                false);
    }
}
