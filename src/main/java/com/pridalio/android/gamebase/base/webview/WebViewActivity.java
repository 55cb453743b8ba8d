/*
 * onCreate reads WebViewIntent extras to set up the navigation bar, buttons and title, configures
 * the WebView, then loads either inline HTML or the URL. The WebViewClient forwards each event to
 * protected methods that subclasses can override. Every URL first reaches handleUrl and is then
 * offered to the protocol handler. Back button visibility follows the WebView's history and is
 * refreshed whenever a page starts or finishes. The title from the intent takes precedence over
 * the page's own title.
 */
package com.pridalio.android.gamebase.base.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.base.web.WebProtocolHandler;
import com.pridalio.android.gamebase.protocol.ProtocolType;

/**
 * Shows the page a {@link WebViewIntent} names, with an optional navigation bar (title, back and
 * close buttons). Custom-scheme URLs go to the intent's protocol handler. The result is RESULT_OK
 * when the user closes the page, or the code given to closeWithResult.
 */
public class WebViewActivity extends Activity {
    protected WebView webView;
    private WebProtocolHandler protocolHandler;
    private String titleText;
    private TextView titleView;
    private View backButton;
    private boolean backButtonVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wraps the launching Intent so its extras can be read through the typed getters.
        WebViewIntent intent = new WebViewIntent(getIntent());
        setContentView(R.layout.activity_web_popup);
        protocolHandler = intent.getCustomSchemeHandler();
        titleText = intent.getTitle();

        View navigationBar = findViewById(R.id.navigation_bar);
        navigationBar.setVisibility(intent.isNavigationBarVisible() ? View.VISIBLE : View.GONE);
        // A color of 0 is treated as unset, so the layout's own background stays.
        int color = intent.getNavigationBarColor(0);
        if (color != 0) {
            navigationBar.setBackgroundColor(color);
        }
        int heightDp = intent.getNavigationBarHeight(0);
        if (heightDp > 0) {
            // Converts dp to pixels; for example, 48 dp at density 2.0 becomes 96 px. Heights of 0
            // or below keep the layout height.
            navigationBar.getLayoutParams().height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, heightDp, getResources().getDisplayMetrics());
        }
        // A resource ID of 0 keeps the layout's image.
        setImage(R.id.back_button_image, intent.getBackButtonImageResource(0));
        setImage(R.id.close_button_image, intent.getCloseButtonImageResource(0));
        // The default is true, but the button still shows only once there is history to go back
        // to.
        backButtonVisible = intent.isBackButtonVisible(true);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(v -> goBack());
        findViewById(R.id.close_button).setOnClickListener(v -> closeWithResult(RESULT_OK));
        titleView = findViewById(R.id.title_view);
        // With a null page title, the intent's title shows if set; otherwise the view stays empty
        // until the page reports a title.
        setTitleText(null);

        webView = findViewById(R.id.webview);
        // The clients are attached before anything loads, so events from the first page reach this
        // activity.
        setupWebView(webView);
        if (intent.isFixedTextZoom()) {
            // 100 percent makes page text ignore the system font scale.
            webView.getSettings().setTextZoom(100);
        }
        // A static call, so it applies to every WebView in the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(intent.isDebuggable());
        // Nothing has loaded yet, so this hides the button.
        updateBackButton();

        String url = intent.getUrl();
        // Inline HTML is used only when the type is DEFAULT_HTML and content is present; otherwise
        // the URL branch runs.
        if (ProtocolType.DEFAULT_HTML.equalsIgnoreCase(intent.getContentsType()) && !TextUtils.isEmpty(intent.getHtmlContent())) {
            webView.loadDataWithBaseURL(null, intent.getHtmlContent(), "text/html", "utf-8", null);
        } else if (url != null && !shouldOverrideUrlLoading(webView, url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Enables scripts and storage and routes the view's events to this activity's methods.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void setupWebView(WebView view) {
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setDomStorageEnabled(true);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL.
                return WebViewActivity.this.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                WebViewActivity.this.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WebViewActivity.this.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                WebViewActivity.this.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                WebViewActivity.this.onReceivedHttpError(view, request, response);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                onSslError(view, handler, error);
            }
        });
        view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title appears only when the intent gave none.
                setTitleText(title);
            }
        });
    }

    protected void onPageStarted(WebView view, String url, Bitmap favicon) {
        updateBackButton();
    }

    protected void onPageFinished(WebView view, String url) {
        updateBackButton();
    }

    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    protected void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
    }

    /**
     * Every URL the page opens passes here first; the base does nothing with it.
     */
    protected void handleUrl(WebView webView, String url) {
    }

    /**
     * The base refuses pages with certificate errors.
     */
    protected void onSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling aborts the load instead of proceeding past the certificate error.
        handler.cancel();
    }

    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        // handleUrl sees every URL, including those a protocol then handles.
        handleUrl(view, url);
        // Without a handler this returns false, so the WebView loads the URL.
        return protocolHandler != null && protocolHandler.shouldHandleCustomScheme(this, view, url);
    }

    public void closeWithResult(int resultCode) {
        // The result is set before finish so it reaches the caller.
        setResult(resultCode);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key walks the page history first, and closes with RESULT_OK only when no
        // history remains.
        if (webView != null && webView.canGoBack()) {
            goBack();
        } else {
            closeWithResult(RESULT_OK);
        }
    }

    private void goBack() {
        // Checked again here because the back button's click listener calls this without checking.
        if (webView.canGoBack()) {
            webView.stopLoading();
            webView.goBack();
        }
    }

    private void updateBackButton() {
        if (backButton != null && webView != null) {
            // INVISIBLE rather than GONE keeps the button's space, so the bar's other views do not
            // shift.
            backButton.setVisibility(backButtonVisible && webView.canGoBack() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void setTitleText(String pageTitle) {
        // The intent's title wins; the page title is used only when the intent's title is null or
        // empty.
        if (titleView != null) titleView.setText(TextUtils.isEmpty(titleText) ? pageTitle : titleText);
    }

    private void setImage(int viewId, int resourceId) {
        // A resource ID of 0 means none was given, and the layout's default image stays.
        if (resourceId != 0) {
            ((ImageView) findViewById(viewId)).setImageResource(resourceId);
        }
    }
}
