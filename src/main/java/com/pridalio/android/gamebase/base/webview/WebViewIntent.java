/*
 * Stores each web view option as an Intent extra under a "webview." key, so the settings travel
 * with the Intent to WebViewActivity. The copy constructor wraps a received Intent so the same
 * getters read them back. Getters without an argument fall back to fixed defaults: the navigation
 * bar visible, debugging and fixed font off, content type ProtocolType.DEFAULT, ratios 1, dp sizes
 * 0 and size rule 0.
 */
package com.pridalio.android.gamebase.base.webview;

import android.content.Context;
import android.content.Intent;

import com.pridalio.android.gamebase.base.web.WebProtocolHandler;
import com.pridalio.android.gamebase.protocol.ProtocolType;

/**
 * The Intent that opens a web view: WebViewActivity reads these extras when started with it, and
 * the popup web view reads them from the instance itself. Each getter with an argument returns that
 * argument when the value was never set.
 */
public class WebViewIntent extends Intent {
    /**
     * Each setter and its getter share one of these keys, even where their method names differ.
     */
    private static final String URL = "webview.url";
    private static final String TITLE = "webview.title";
    private static final String PROTOCOL_HANDLER = "webview.protocol_handler";
    private static final String DEBUG_MODE = "webview.debug_mode";
    private static final String MESSAGE = "webview.message";
    private static final String PAGE_TYPE_CODE = "webview.page_type_code";
    private static final String NAVIGATION_BAR_VISIBLE = "webview.navigation_bar_visible";
    private static final String NAVIGATION_BAR_COLOR = "webview.navigation_bar_color";
    private static final String NAVIGATION_BAR_HEIGHT = "webview.navigation_bar_height";
    private static final String BACK_BUTTON_VISIBLE = "webview.back_button_visible";
    private static final String BACK_BUTTON_IMAGE = "webview.back_button_image";
    private static final String CLOSE_BUTTON_IMAGE = "webview.close_button_image";
    private static final String FIXED_FONT_SIZE = "webview.fixed_font_size";
    private static final String SCREEN_ORIENTATION = "webview.screen_orientation";
    private static final String POPUP_CALC_RULE = "webview.popup_calc_rule";
    private static final String POPUP_WIDTH_RATIO = "webview.popup_width_ratio";
    private static final String POPUP_HEIGHT_RATIO = "webview.popup_height_ratio";
    private static final String POPUP_WIDTH_DP = "webview.popup_width_dp";
    private static final String POPUP_HEIGHT_DP = "webview.popup_height_dp";

    /**
     * Targets the given activity class, usually WebViewActivity or a subclass.
     */
    public WebViewIntent(Context context, Class<?> activityClass) {
        super(context, activityClass);
    }

    /**
     * The copy constructor copies the received Intent's extras, so the getters see what the sender
     * set.
     */
    public WebViewIntent(Intent intent) {
        super(intent);
    }

    public void setProtocolHandler(WebProtocolHandler handler) {
        // Stored as a Parcelable, so the handler's protocols are written by writeToParcel and
        // rebuilt by its CREATOR on the receiving side.
        putExtra(PROTOCOL_HANDLER, handler);
    }

    public WebProtocolHandler getCustomSchemeHandler() {
        // Null when no handler was set; WebViewActivity then leaves every URL to the WebView.
        return getParcelableExtra(PROTOCOL_HANDLER);
    }

    public void setUrl(String url) {
        putExtra(URL, url);
    }

    public String getUrl() {
        return getStringExtra(URL);
    }

    public void setTitle(String title) {
        putExtra(TITLE, title);
    }

    public String getTitle() {
        return getStringExtra(TITLE);
    }

    public void setDebugMode(boolean debugMode) {
        putExtra(DEBUG_MODE, debugMode);
    }

    public boolean isDebuggable() {
        // False unless set, and WebViewActivity passes it to the process-wide debugging switch.
        return getBooleanExtra(DEBUG_MODE, false);
    }

    /**
     * The HTML shown when the page type is {@link ProtocolType#DEFAULT_HTML}.
     */
    public void setMessage(String message) {
        putExtra(MESSAGE, message);
    }

    public String getHtmlContent() {
        return getStringExtra(MESSAGE);
    }

    public void setPageTypeCode(String pageTypeCode) {
        putExtra(PAGE_TYPE_CODE, pageTypeCode);
    }

    public String getContentsType() {
        // Null means never set, so the type falls back to ProtocolType.DEFAULT.
        String type = getStringExtra(PAGE_TYPE_CODE);
        return type == null ? ProtocolType.DEFAULT : type;
    }

    public void setNavigationBarVisible(boolean visible) {
        putExtra(NAVIGATION_BAR_VISIBLE, visible);
    }

    public boolean isNavigationBarVisible() {
        // Visible by default.
        return getBooleanExtra(NAVIGATION_BAR_VISIBLE, true);
    }

    public void setNavigationBarColor(int color) {
        putExtra(NAVIGATION_BAR_COLOR, color);
    }

    public int getNavigationBarColor(int defaultValue) {
        // WebViewActivity passes 0 and treats 0 as unset.
        return getIntExtra(NAVIGATION_BAR_COLOR, defaultValue);
    }

    public void setNavigationBarHeight(int heightDp) {
        putExtra(NAVIGATION_BAR_HEIGHT, heightDp);
    }

    public int getNavigationBarHeight(int defaultValue) {
        // The value is in dp; WebViewActivity converts it to pixels and ignores values of 0 or
        // below.
        return getIntExtra(NAVIGATION_BAR_HEIGHT, defaultValue);
    }

    public void setBackButtonVisible(boolean visible) {
        putExtra(BACK_BUTTON_VISIBLE, visible);
    }

    public boolean isBackButtonVisible(boolean defaultValue) {
        // The caller chooses the default; WebViewActivity passes true.
        return getBooleanExtra(BACK_BUTTON_VISIBLE, defaultValue);
    }

    public void setBackButtonImageResource(int resourceId) {
        putExtra(BACK_BUTTON_IMAGE, resourceId);
    }

    public int getBackButtonImageResource(int defaultValue) {
        // A drawable resource ID; 0 keeps the layout's image.
        return getIntExtra(BACK_BUTTON_IMAGE, defaultValue);
    }

    public void setCloseButtonImageResource(int resourceId) {
        putExtra(CLOSE_BUTTON_IMAGE, resourceId);
    }

    public int getCloseButtonImageResource(int defaultValue) {
        return getIntExtra(CLOSE_BUTTON_IMAGE, defaultValue);
    }

    public void setFixedFontSize(boolean fixed) {
        putExtra(FIXED_FONT_SIZE, fixed);
    }

    public boolean isFixedTextZoom() {
        // Reads the key written by setFixedFontSize; true pins the text zoom at 100 percent.
        return getBooleanExtra(FIXED_FONT_SIZE, false);
    }

    public void setScreenOrientation(int orientation) {
        putExtra(SCREEN_ORIENTATION, orientation);
    }

    /**
     * 0 sizes the popup by ratio of the screen, 1 by fixed dp.
     */
    public void setPopupCalcRule(int rule) {
        putExtra(POPUP_CALC_RULE, rule);
    }

    public int getSizeType() {
        // Reads the value written by setPopupCalcRule; the default 0 selects ratio sizing.
        return getIntExtra(POPUP_CALC_RULE, 0);
    }

    public void setPopupWidthRatio(float ratio) {
        putExtra(POPUP_WIDTH_RATIO, ratio);
    }

    public float getWidthRatio() {
        // Defaults to 1 when unset, and applies under rule 0.
        return getFloatExtra(POPUP_WIDTH_RATIO, 1f);
    }

    public void setPopupHeightRatio(float ratio) {
        putExtra(POPUP_HEIGHT_RATIO, ratio);
    }

    public float getHeightRatio() {
        // Defaults to 1 when unset, and applies under rule 0.
        return getFloatExtra(POPUP_HEIGHT_RATIO, 1f);
    }

    public void setPopupWidthDp(int widthDp) {
        putExtra(POPUP_WIDTH_DP, widthDp);
    }

    public int getFixedWidth() {
        // Defaults to 0 when unset, and applies under rule 1.
        return getIntExtra(POPUP_WIDTH_DP, 0);
    }

    public void setPopupHeightDp(int heightDp) {
        putExtra(POPUP_HEIGHT_DP, heightDp);
    }

    public int getFixedHeight() {
        // Defaults to 0 when unset, and applies under rule 1.
        return getIntExtra(POPUP_HEIGHT_DP, 0);
    }
}
