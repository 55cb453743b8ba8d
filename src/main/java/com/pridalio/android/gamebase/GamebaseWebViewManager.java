/*
 * Opens URLs either in the external browser or in Gamebase web views of two styles, a full-screen
 * activity or a popup dialog. activityStack records every open view of both styles, while
 * dialogStack holds only the popup instances, so popups are pushed and popped on both together. An
 * activity view is started with startActivityForResult, and its result comes back through
 * onActivityResult to onWebViewClosed, which pops the entry and calls the stored callback once.
 * Opening a view while an activity view is on top closes that one first with error 7004. The
 * callback and scheme fields belong to the current activity view, while popups receive their own
 * copies.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.util.StringUtil;
import com.pridalio.android.gamebase.base.web.WebProtocolHandler;
import com.pridalio.android.gamebase.base.webview.WebViewIntent;
import com.pridalio.android.gamebase.protocol.DismissProtocol;
import com.pridalio.android.gamebase.protocol.GetUserIdProtocol;
import com.pridalio.android.gamebase.protocol.GoBackProtocol;
import com.pridalio.android.gamebase.protocol.OnestoreProtocol;
import com.pridalio.android.gamebase.protocol.OpenBrowserHandler;
import com.pridalio.android.gamebase.protocol.OpenContactProtocol;
import com.pridalio.android.gamebase.protocol.TermsCloseHandler;
import com.pridalio.android.gamebase.webview.GamebasePopupWebView;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;

final class GamebaseWebViewManager {

    /**
     * Broadcast action that closeWebView sends to ask the open activity view to finish; the extra
     * carries the result code, which closeWebView sets to RESULT_OK.
     */
    public static final String ACTION_CLOSE_WEBVIEW = "broadcast_receiver_intent_filter_close_webview";
    public static final String EXTRA_CLOSE_RESULT_CODE = "broadcast_close_webview_result_code";

    /**
     * Set only for activity views and cleared in onWebViewClosed, so each callback fires at most
     * once.
     */
    private GamebaseCallback callback = null;
    /**
     * Normalized lower-case list read by loadUrl; null until an activity view opens and again once
     * it has closed.
     */
    private List<String> allowedSchemes = null;
    private GamebaseDataCallback<String> userSchemeCallback = null;

    /**
     * Popup dialogs only; the top dialog matches the style-1 entry on top of activityStack.
     */
    private Stack<GamebasePopupWebView> dialogStack = new Stack<>();
    private Stack<WebViewEntry> activityStack = new Stack<>();

    // style 0: activity web view, style 1: popup web view
    static class WebViewEntry {
        String url;
        GamebaseWebViewConfiguration configuration;
        int style;
    }

    GamebaseWebViewManager() {
        // Registers itself with PopupManager, so PopupManager refers to the most recently
        // constructed manager.
        PopupManager.instance.webViewManager = this;
    }

    private GamebaseException validateUrl(String url, GamebaseWebViewConfiguration configuration) {
        GamebaseException error = null;
        try {
            // A null url makes URI.create throw and malformed URLs are rejected here too; both
            // cases, like an empty url, end up in the catch below.
            URI uri = URI.create(url);
            if (StringUtil.isNullOrEmpty(url)) {
                throw new IllegalArgumentException("'url' is null or empty!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            String urlText = (url != null) ? url : "null";
            Logger.w("GamebaseWebView", "Invalid URL(" + urlText + ") : " + e.getMessage());
            // Error 7001 with the URL text appended; the failure also goes to the internal report
            // when both a registry and a report exist.
            error = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseWebView", 7001, urlText, e);

            ComponentRegistry registry = ComponentRegistry.getInstance();
            if (registry != null) {
                GamebaseInternalReport report = registry.getInternalReport();
                if (report != null) {
                    report.reportWebViewOpen(url, configuration, error);
                }
            }
        }
        return error;
    }

    /********************************
     Open External Browser
     ********************************/
    public void openWebBrowser(final Activity activity, final String url) {
        // An invalid URL is only logged and reported, and the caller gets no callback.
        GamebaseException error = validateUrl(url, null);
        if (error != null) {
            return;
        }

        if (activity == null) {
            Logger.w("GamebaseWebView", "activity should not be null!");
            return;
        }

        try {
            Uri uri = Uri.parse(url);
            boolean isScheme = uri != null;
            if (isScheme) {
                Logger.d("GamebaseWebView", String.format("openWebBrowser : %s", url));
                // Exceptions from startActivity, such as no app being able to handle the URI, are
                // caught and logged below.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                Logger.w("GamebaseWebView", String.format("scheme Syntax exception : %s", url));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("GamebaseWebView", String.format("Exception : %s", e.getMessage()));
        }
    }

    /********************************
     Open Gamebase Web View (WebView)
     ********************************/
    public void showWebView(final Activity activity, final String url) {
        showWebView(activity, url, null, null, null, null);
    }

    public void showWebView(final Activity activity, final String url, final GamebaseWebViewConfiguration configuration,
                     final GamebaseCallback callback, final List<String> allowedSchemes, final GamebaseDataCallback<String> userSchemeCallback) {
        // A bad URL reaches the callback as error 7001, and nothing is opened or pushed.
        GamebaseException error = validateUrl(url, configuration);
        if (error != null) {
            if (callback != null) {
                callback.onCallback(error);
            }
            return;
        }

        // A new handler is built for every view and passed to it along with the URL.
        WebProtocolHandler webProtocolHandler = new WebProtocolHandler();
        webProtocolHandler.setProtocol("gamebase", "dismiss", new DismissProtocol());
        webProtocolHandler.setProtocol("gamebase", "goback", new GoBackProtocol());
        webProtocolHandler.setProtocol("gamebase", "getuserid", new GetUserIdProtocol());
        webProtocolHandler.setProtocol("gamebase", "openbrowser", new OpenBrowserHandler());
        webProtocolHandler.setProtocol("gamebase", "termsclose", new TermsCloseHandler());
        webProtocolHandler.setProtocol("gamebase", "opencontact", new OpenContactProtocol());
        webProtocolHandler.setProtocol("onestore", "", new OnestoreProtocol());

        WebViewIntent builder = new WebViewIntent(activity, GamebaseWebViewActivity.class);
        builder.setProtocolHandler(webProtocolHandler);
        builder.setUrl(url);

        // Without a configuration the view opens as an activity view with default appearance.
        int style = 0;
        if (configuration != null) {
            builder.setTitle(configuration.getTitleText());
            builder.setFixedFontSize(configuration.isFixedFontSize());
            builder.setScreenOrientation(configuration.getScreenOrientation());
            builder.setNavigationBarColor(configuration.getNavigationBarColor());
            builder.setNavigationBarHeight(configuration.getNavigationBarHeight());
            builder.setBackButtonVisible(configuration.isBackButtonVisible());
            builder.setBackButtonImageResource(configuration.getBackButtonImageResource());
            builder.setCloseButtonImageResource(configuration.getCloseButtonImageResource());
            builder.setDebugMode(Gamebase.isDebugMode());
            // popup
            builder.setPopupCalcRule(configuration.getPopupCalcRule());
            builder.setPopupWidthRatio(configuration.getPopupWidthRatio());
            builder.setPopupHeightRatio(configuration.getPopupHeightRatio());
            builder.setPopupWidthDp(configuration.getPopupWidthDp());
            builder.setPopupHeightDp(configuration.getPopupHeightDp());
            builder.setNavigationBarVisible(configuration.isNavigationBarVisible());
            style = configuration.getStyle();
        }

        // Only an activity view on top is replaced; a popup on top stays open and the new view is
        // stacked above it.
        if (!activityStack.isEmpty()) {
            WebViewEntry prevWebView = activityStack.peek();
            if (prevWebView.style == 0) {
                closeWebView(activity);
                // Must run before this.callback is overwritten below, because it pops the old
                // entry and hands the old callback error 7004.
                onWebViewClosed(7004);

                Logger.w("GamebaseWebView", "Open new webview(" + url + ") before close prev webview(" + prevWebView.url + ").");
                ComponentRegistry registry = ComponentRegistry.getInstance();
                GamebaseInternalReport report = registry.getInternalReport();
                if (report != null) {
                    report.reportWebViewNewBrowser(prevWebView.url, url, prevWebView.configuration);
                }
            }
        }

        // Pushed for both styles before launching, so onActivityResult and closeWebView can read
        // the style from the top entry.
        WebViewEntry currentWebView = new WebViewEntry();
        currentWebView.url = url;
        currentWebView.configuration = configuration;
        currentWebView.style = style;
        activityStack.push(currentWebView);

        if (style == 0) {
            this.callback = callback;
            this.allowedSchemes = normalizeAllowedSchemes(allowedSchemes);
            this.userSchemeCallback = userSchemeCallback;
            // Request code 38290 is the one that onActivityResult routes to onWebViewClosed.
            activity.startActivityForResult(builder, 38290);
        } else if (style == 1) {
            // A popup gets its own callback and normalized schemes and leaves the activity-view
            // fields untouched.
            GamebasePopupWebView dialog = new GamebasePopupWebView(activity, builder, callback, normalizeAllowedSchemes(allowedSchemes), userSchemeCallback);
            dialogStack.push(dialog);
        }
    }

    /**
     * Drops null or empty entries, lowercases with Locale.ROOT and removes duplicates; order is
     * not kept. Example: ["MyApp", "myapp", "", null] gives ["myapp"]. Never returns null, only an
     * empty list.
     */
    private List<String> normalizeAllowedSchemes(final List<String> allowedSchemes) {
        List<String> schemeList = new ArrayList<>();

        if (allowedSchemes != null) {
            Set<String> schemeSet = new HashSet<>();
            for (String scheme : allowedSchemes) {
                if (StringUtil.isNullOrEmpty(scheme)) {
                    continue;
                }
                // all lower case
                schemeSet.add(scheme.toLowerCase(Locale.ROOT));
            }

            if (schemeSet.size() > 0) {
                schemeList.addAll(schemeSet);
            }
        }

        return schemeList;
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (!activityStack.isEmpty()) {
            int style = activityStack.peek().style;
            // With an activity view on top, only request code 38290 counts as its close; other
            // codes are ignored.
            if (style == 0) {
                switch (requestCode) {
                    case 38290: {
                        onWebViewClosed(resultCode);
                        break;
                    }
                    default:
                        break;
                }
            } else if (style == 1) {
                if (!dialogStack.empty()) {
                    GamebasePopupWebView dialog = dialogStack.peek();
                    if (dialog != null) {
                        dialog.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    private void onWebViewClosed(final int resultCode) {
        Logger.d("GamebaseWebView", "onClosePostProcess() " + resultCode);

        if (!activityStack.isEmpty()) {
            // Pops only an activity entry; a popup on top is left for closeWebView or
            // onPopupClosed to pop.
            if (activityStack.peek().style == 0) {
                activityStack.pop();
            }
        }
        allowedSchemes = null;
        userSchemeCallback = null;

        // Result codes 7004 and 7999 pass through as errors with the same code, any other code
        // that is not RESULT_OK becomes error 31, and RESULT_OK means success with a null error.
        if (callback != null) {
            if (resultCode == 7004) {
                callback.onCallback(GamebaseError.newError("GamebaseWebView", 7004));
            } else if (resultCode == 7999) {
                callback.onCallback(GamebaseError.newError("GamebaseWebView", 7999));
            } else if (resultCode != Activity.RESULT_OK) {
                callback.onCallback(GamebaseError.newError("GamebaseWebView", 31));
            } else {
                callback.onCallback(null);
            }
        }
        // Cleared after use so that a later result cannot reach the same callback twice.
        callback = null;
    }

    /********************************
     Close Gamebase Web View
     ********************************/
    public void closeWebView(Activity activity) {
        Logger.d("GamebaseWebView", "closeWebView()");

        if (!activityStack.isEmpty()) {
            int style = activityStack.peek().style;
            // The activity entry is not popped here; that happens when the activity's result
            // reaches onWebViewClosed.
            if (style == 0) {
                Intent intent = new Intent(ACTION_CLOSE_WEBVIEW);
                intent.putExtra(EXTRA_CLOSE_RESULT_CODE, Activity.RESULT_OK);

                activity.sendBroadcast(intent);
            } else if (style == 1) {
                activityStack.pop();
                if (!dialogStack.empty()) {
                    GamebasePopupWebView dialog = dialogStack.pop();
                    if (dialog != null) {
                        dialog.dismissRequested();
                    }
                }
            }
        }
    }


    /**
     * A popup that closed itself (close button, error or timeout) leaves the stacks here.
     */
    void onPopupClosed() {
        // Does nothing unless a popup entry is on top.
        if (!activityStack.isEmpty() && activityStack.peek().style == 1) {
            activityStack.pop();
            if (!dialogStack.empty()) {
                dialogStack.pop();
            }
        }
    }

    /**
     * Loads nothing: it reports the URL to userSchemeCallback when the URL starts with an allowed
     * scheme, compared without regard to case, and only while an activity view has set both
     * fields.
     */
    public void loadUrl(final WebView view, final String url) {
        Logger.d("GamebaseWebView", "processUserSchemeEvent : " + url);

        if (userSchemeCallback != null && allowedSchemes != null) {
            for (String scheme : allowedSchemes) {
                if (url.toLowerCase(Locale.ROOT).startsWith(scheme.toLowerCase(Locale.ROOT))) {
                    userSchemeCallback.onCallback(url, null);
                    return;
                }
            }
        }
    }
}
