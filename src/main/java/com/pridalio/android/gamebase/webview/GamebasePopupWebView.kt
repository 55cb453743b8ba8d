/*
 * Shows a web page as a centered popup laid over the current activity's content, and reports when
 * it closes through the given callbacks. Construction alone starts everything. The init block
 * hides the action bar, adds a full-screen dimmed FrameLayout holding the inflated popup, wires
 * the WebView through onCreateWebView and setupWebView, and starts a timer that closes with an
 * error unless a page starts loading first. The nested WebViewClient and WebChromeClient feed page
 * events back into the outer state: back-button visibility, title, revealing the content, resource
 * reloads, and closing on errors while the navigation bar is hidden. Each close path ends in
 * dismiss, which restores the action bar, removes the views and invokes the callback; file
 * choosing needs the host activity to forward onActivityResult here.
 */
package com.pridalio.android.gamebase.webview

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.webkit.ClientCertRequest
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.PopupManager
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.coroutine.CoroutineLauncher as CoroutineUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog
import com.pridalio.android.gamebase.base.ui.SimpleToast
import com.pridalio.android.gamebase.base.web.WebProtocolHandler
import com.pridalio.android.gamebase.base.webview.WebViewIntent
import com.pridalio.android.gamebase.base.webview.WebViewFileUtil
import com.pridalio.android.gamebase.callback2.invokeCallback
import com.pridalio.android.gamebase.callback2.invokeDataCallback
import com.pridalio.android.gamebase.protocol.ShowWebViewHandler
import com.pridalio.android.gamebase.ui.LoadingIndicator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import java.util.Locale
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Webview 팝업 Class
 *
 * @property activity Activity Context
 * @property popupIntent Popup Intent Data
 * @property callback GamebaseCallback
 * @property schemeList WebView에서 발견한 사용자 정의 Scheme 정보가 담긴 List
 * @property dataCallback 사용자 정의 Scheme 정보를 리턴 해주기 위한 Callback
 * @constructor Webview 팝업 Constructor
 */
internal class GamebasePopupWebView(
    private val activity: Activity,
    private val popupIntent: WebViewIntent,
    private val callback: GamebaseCallback?,
    private val schemeList: List<String>,
    private val dataCallback: GamebaseDataCallback<String?>?
) {

    /**
     * Full-screen overlay added to the activity's content; its size is the reference for both
     * ratio and fixed popup sizes, and it stays invisible until the first page reaches full
     * progress.
     */
    private val rootLayout = FrameLayout(activity)
    private var loadingIndicator: LoadingIndicator = LoadingIndicator()

    /**
     * Inflated popup container, set in init and cleared by dismiss; once it is null, later layout
     * callbacks in updateLayoutSize change nothing.
     */
    private var popupLayout: LinearLayout? = null

    /**
     * Action bar state found when the popup opened: null when no action bar was found, else
     * whether it was showing. Dismiss restores it and resets it to null, so a second dismiss
     * leaves the action bar alone.
     */
    private var actionBarVisible: Boolean? = null
    /**
     * Height of the action bar at open time, kept only when the bar was showing, else 0.
     */
    private var actionBarHeight = 0

    private var webView: WebView? = null
    private var backButton: View? = null
    private var closeButton: View? = null
    private var titleView: TextView? = null
    private var url: String? = null
    private var titleText: String? = null
    private var protocolHandler: WebProtocolHandler? = null
    private var listener: PopupWebViewListener? = null
    /**
     * Whether the back button may appear at all; set from the intent and combined with the WebView
     * history in updateBackButton.
     */
    private var hasHistoryNavigation = false
    // Timeout时间默认为10秒
    private val timeoutMillis = 10_000L
    /**
     * Timer started at the end of init; onPageStarted and dismiss cancel it, so it fires only when
     * no page has started within timeoutMillis.
     */
    private var dismissJob: Job? = null
    /**
     * When false, load, HTTP and SSL errors on the popup's own start URL close the popup with an
     * error; it also decides the extra height added in updateLayoutSize.
     */
    private var navigationBarVisible = true

    /**
     * Recomputes the popup's pixel size from the root layout on every global layout pass and
     * applies it only when it changed. Example with ratio type: root 1080x1920 and ratios 0.8 and
     * 0.6 give 864x1152. With fixed type, 300 by 400 dp at density 3 is 900x1200 px, each capped
     * by the root size. An unknown type yields 0x0.
     */
    private fun updateLayoutSize() {
        // Size type 0: ratio of the parent layout, 1: fixed size in dp
        val (width, height) = when (popupIntent.getSizeType()) {
            0 -> {
                rootLayout.width * popupIntent.getWidthRatio() to
                        rootLayout.height * popupIntent.getHeightRatio()
            }
            1 -> {
                min(rootLayout.width.toFloat(), toPixels(activity, popupIntent.getFixedWidth())) to
                        min(rootLayout.height.toFloat(), toPixels(activity, popupIntent.getFixedHeight()))
            }
            else -> 0f to 0f
        }
        navigationBarVisible = popupIntent.isNavigationBarVisible()
        // A hidden bar's measured height is added; for a bar measured at 150 px, a 1152 px popup
        // becomes 1302 px tall. A visible bar adds nothing.
        val navigationBarHeight = when(navigationBarVisible) {
            false -> {
                // The bar's measured height is 0 before its first layout, so this value can change
                // on later passes.
                popupLayout?.findViewById<View>(R.id.navigation_bar)?.height ?: 0
            }
            else -> 0
        }
        popupLayout?.let { layout->
            val webWidth = width.roundToInt()
            val webHeight = height.roundToInt() + navigationBarHeight
            // The comparison stops endless passes, since assigning layoutParams requests another
            // layout that fires this listener again.
            if (layout.layoutParams.width != webWidth || layout.layoutParams.height != webHeight) {
                Logger.v(TAG, "Parent Layout size : (${rootLayout.width}, ${rootLayout.height})")
                Logger.v(TAG, "density : (${activity.applicationContext.resources.displayMetrics.density})")
                Logger.v(TAG, "web view layout width : ${layout.layoutParams.width} -> $webWidth")
                Logger.v(TAG, "web view layout height : ${layout.layoutParams.height} -> $webHeight")

                // New params start with zero margins, so the setMargins below leaves the bottom
                // margin at exactly half the hidden bar's height, e.g. 75 for 150.
                layout.layoutParams = FrameLayout.LayoutParams((webWidth), (webHeight), Gravity.CENTER)
                (popupLayout?.layoutParams as FrameLayout.LayoutParams?)?.setMargins(
                    (popupLayout?.layoutParams as FrameLayout.LayoutParams).leftMargin,
                    (popupLayout?.layoutParams as FrameLayout.LayoutParams).topMargin,
                    (popupLayout?.layoutParams as FrameLayout.LayoutParams).rightMargin,
                    (popupLayout?.layoutParams as FrameLayout.LayoutParams).bottomMargin + navigationBarHeight / 2) // Navigation Bar가 있을겅우 Margin을 추가


            }
        }
    }

    /**
     * Hides the whole overlay and shows the loading indicator until showContentIfLoaded reveals
     * the page.
     */
    private fun hideContent() {
        rootLayout.visibility = View.INVISIBLE
        loadingIndicator.show(activity)
    }

    /**
     * Reveals the overlay once the WebView reports a progress of 100. The early return means later
     * page loads, which also end in onPageFinished, leave the indicator alone.
     */
    private fun showContentIfLoaded() {

        if (rootLayout.visibility == View.VISIBLE) {
            return
        }

        if (null != webView && webView!!.progress >= 100) {
            rootLayout.visibility = View.VISIBLE
            loadingIndicator.hide()
        }

    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout. This needs webView to be
     * non-null whenever backButton is; onCreateWebView assigns webView first.
     */
    private fun updateBackButton() {
        backButton?.let {
            val canGoBack = (hasHistoryNavigation && webView!!.canGoBack())
            if (canGoBack) {
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Runs on the main thread and requires webView to be set. It steps back in WebView history
     * when it can, stopping the current load first. Otherwise it closes as a user close, which
     * also notifies PopupManager.
     */
    fun onBackPressed() {
        CoroutineUtil.launch("GamebasePopupWebView.onBackPressed()", Dispatchers.Main) {
            if (webView!!.canGoBack()) {
                webView!!.stopLoading()
                webView!!.goBack()
            } else {
                dismiss(null, false)
            }
        }
    }

    /**
     * Closes without an error and with isRequested true, so dismiss does not call
     * PopupManager.onPopupClosed.
     */
    fun dismissRequested() {
        dismiss(null, true)
    }

    @Suppress("unused")
    fun toDp(f: Float, context: Context): Float {
        val metrics = context.resources.displayMetrics
        return f / (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    /**
     * Converts dp to pixels with the same factor and is used for the navigation bar height; e.g.
     * 48 dp at 480 dpi becomes 144 px.
     */
    fun toPx(f: Float, context: Context): Float {
        val metrics = context.resources.displayMetrics
        return f * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    /**
     * Same kind of conversion through the application context's display density; used for fixed
     * popup sizes.
     */
    private fun toPixels(activity: Activity, i: Int): Float {
        return i * activity.applicationContext.resources.displayMetrics.density
    }
    /**
     * Single exit path for every close. e is passed to the callback as the failure, with null
     * meaning a normal close. isRequested false marks closes started inside the popup (back, close
     * button, errors, timeout) and notifies PopupManager. The view work is launched on the main
     * thread, so WebView callbacks and the timer may both call this.
     */
    private fun dismiss(e: GamebaseException?, isRequested: Boolean) {

        // 如果已存在的Job没有被完成，则将其取消
        dismissJob?.let { if(it.isActive) it.cancel() }

        CoroutineUtil.launch("GamebasePopupWebView.dismiss", Dispatchers.Main) {

            // 显示隐藏的action bar
            actionBarVisible?.let { visible ->
                try {
                    // Reflection reaches AppCompat's support action bar without a compile-time
                    // dependency. Any failure, such as the class being absent or the activity not
                    // being AppCompat, falls back to the platform action bar in the catch.
                    val compatClz = Class.forName("androidx.appcompat.app.AppCompatActivity")
                    val instance = compatClz.cast(activity)
                    val actionBar = compatClz.getDeclaredMethod("getSupportActionBar").invoke(instance)

                    val actionBarClz = Class.forName("androidx.appcompat.app.ActionBar")
                    if (visible) {
                        actionBar?.let { actionBarClz.getDeclaredMethod("show").invoke(it) }
                    } else {
                        actionBar?.let { actionBarClz.getDeclaredMethod("hide").invoke(it) }
                    }

                } catch (err: Exception)  {
                    if (visible) {
                        activity.actionBar?.show()
                    } else {
                        activity.actionBar?.hide()
                    }
                }
            }
            // Cleared so that repeated dismiss calls skip the action bar restore.
            actionBarVisible = null
            // Removes the popup from the overlay, then detaches the overlay from its parent, the
            // activity content view that init added it to.
            rootLayout.removeView(popupLayout)
            (rootLayout.parent as ViewManager?)?.run {
                removeView(popupLayout)
                removeView(rootLayout)
            }
            popupLayout = null
            loadingIndicator.hide()
            // The callback runs on each dismiss call, receiving e or null.
            if (callback != null) {
                invokeCallback(callback, e)
            }

            if (!isRequested) {
                PopupManager.instance.onPopupClosed(activity)
            }

        }

    }

    // <editor-fold desc="WebViewClient Related Functions" defaultstate="collapsed">

    inner class PopupWebViewClient: WebViewClient() {

        /**
         * Start time of the latest page load, used only to log the load duration in
         * onPageFinished.
         */
        private var pageStartTime: Long = 0

        /**
         * Fires after each history change, including back steps, so the back button keeps tracking
         * canGoBack.
         */
        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            Logger.v(TAG, "doUpdateVisitedHistory : $url")
            updateBackButton()

            super.doUpdateVisitedHistory(view, url, isReload)
        }

        /**
         * Ends a load: refreshes the back button, forwards the event to the listener and reveals
         * the popup when the first load completes.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            Logger.d(TAG, "onPageFinished($url)")

            val loadTime = System.currentTimeMillis() - pageStartTime
            Logger.d(TAG, "Page loading time: ${loadTime}ms")

            updateBackButton()
            listener?.onPageFinished(view, url)

            showContentIfLoaded()

            super.onPageFinished(view, url)

        }

        /**
         * A started page counts as a response, so the open timeout is cancelled here; later
         * failures go through the error callbacks instead.
         */
        @SuppressWarnings("unused")
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            Logger.d(TAG, "onPageStarted($url)")
            dismissJob?.cancel()
            pageStartTime = System.currentTimeMillis()
            listener?.onPageStarted(view, url, favicon)

            super.onPageStarted(view, url, favicon)

        }

        /**
         * Only logs the request; the base class's handling then applies.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
            Logger.w(TAG, "onReceivedClientCertRequest : $request")
            super.onReceivedClientCertRequest(view, request)
        }

        /**
         * Legacy error callback. From Android 6.0 (M) the newer overload handles errors, and its
         * super call forwards main-frame errors into this method, so the version checks keep each
         * error from being handled twice.
         */
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Logger.d(TAG, "onReceivedError($errorCode, ${description ?: "null"}, ${failingUrl ?: "null"})")
                handleResourceError(view, failingUrl, errorCode)
            }

            super.onReceivedError(view, errorCode, description, failingUrl)

            // 判断是否在设置后使用navigation bar
            if (!navigationBarVisible && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Only a failure of the popup's own start URL closes it; other failures are only
                // logged or retried. The WebView code becomes the inner code of error 7003.
                if (url == failingUrl) {
                    val err = GamebaseException("WebViewBaseClient.onReceivedError", errorCode,
                            getErrorMessage(errorCode, description.toString()))
                    dismiss(GamebaseError.newError(DOMAIN, 7003, err)
                            ,false)
                }
            }
        }

        /**
         * Does not call super, so the load waits on the dialog: Continue proceeds and the negative
         * button goes to onSslErrorAction.
         */
        @SuppressWarnings("unused")
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            val errorMessage = buildString {
                if (error != null) {
                    append("url : ")
                    append(error.url)
                    append(", ssl error : ")
                    append(error.toString())
                }
            }
            Logger.d(TAG, "onReceivedSslError($errorMessage)")
            showSslErrorDialog(handler = handler, error = error)
        }

        @SuppressWarnings("unused")
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Appends the URL, error code and description for the log. trimIndent strips the
                // surrounding blank lines, so the parts run together on one line.
                val logMessage = buildString {
                    if (request != null) {
                        append("\n                        \n                        URL : ${request.url}\n                        ".trimIndent())
                    }
                    if (error != null) {
                        append("\n                        \n                        ErrorCode : ${error.errorCode}\n                        ".trimIndent())
                        append("\n                        \n                        Description : ${error.description}\n                        ".trimIndent())
                    }
                }
                Logger.d(TAG, "onReceivedError > $logMessage")

                // A missing error becomes code -1, which getErrorMessage reports as ERROR_UNKNOWN.
                handleResourceError(view, request?.url?.toString(), error?.errorCode ?: -1)
            }
            super.onReceivedError(view, request, error)
            if (!navigationBarVisible && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // With a null request the compared text is "null", which does not equal a real
                // start URL, so nothing is closed.
                if (url == request?.url.toString()) {
                    val err = GamebaseException("WebViewBaseClient.onReceivedError", error?.errorCode ?: -1,
                            getErrorMessage(error?.errorCode ?: -1, error?.description.toString()))
                    dismiss(GamebaseError.newError(DOMAIN, 7003, err)
                            ,false)
                }
            }
        }

        /**
         * Logs the URL and status code. When the navigation bar is hidden, an HTTP error on the
         * popup's own URL closes it with error 7003, with the status (e.g. 404) as inner code.
         */
        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, response: WebResourceResponse?) {
            val message = buildString {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (null != request?.url) {
                        append("url : ")
                        append(request.url)
                    }
                    if (null != response) {
                        append(", ")
                        append("http status code : ")
                        append(response.statusCode)
                    }
                }
            }
            Logger.d(TAG, "onReceivedHttpError($message)")
            super.onReceivedHttpError(view, request, response)

            // 判断是否在设置后使用navigation bar
            if (!navigationBarVisible) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (url == request?.url?.toString()) {
                        val err = GamebaseException("WebViewBaseClient.onReceivedHttpError", response?.statusCode ?: -1,
                                response.toString())
                        dismiss(GamebaseError.newError(DOMAIN, 7003, err)
                                ,false)
                    }
                }
            }
        }

        /**
         * Newer override. It reports matching schemes to dataCallback without stopping the load,
         * then lets the listener consume the URL, then the protocol handler. Returning true keeps
         * the WebView from loading the URL; otherwise super lets it load. A null request becomes
         * an empty URL.
         */
        @SuppressWarnings("unused")
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val url = if (null != request && null != request.url) {
                    request.url.toString()
                } else ""
                Logger.d(TAG, "shouldOverrideUrlLoading($url)")

                openExternalScheme(view, url)
                val loadTransparency = listener
                loadTransparency?.let { if (it.shouldHandleUrl(view, url)) return true }
                if (handleCustomScheme(view, url)) {
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        /**
         * Legacy override, acting only below Android 7.0 (N). From N the base class of the request
         * overload calls this one, so the version gate keeps the same steps from running twice.
         */
        @Suppress("DEPRECATION")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Logger.d(TAG, "shouldOverrideUrlLoading($url)")
                openExternalScheme(view, url)
                val loadTransparency = listener
                loadTransparency?.let { if (it.shouldHandleUrl(view, url)) return true }
                if (handleCustomScheme(view, url)) {
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        /**
         * Formats "title(code) : description(message)". Example: ERROR_HOST_LOOKUP (-2) with
         * message "net::ERR_NAME_NOT_RESOLVED" gives "ERROR_HOST_LOOKUP(-2) : Server or proxy
         * hostname lookup failed(net::ERR_NAME_NOT_RESOLVED)". A null description arrives as the
         * text "null".
         */
        private fun getErrorMessage(errorCode: Int, message: String): String {
            val (title, description) = when(errorCode) {
                ERROR_UNKNOWN -> "ERROR_UNKNOWN" to "Generic error"
                ERROR_HOST_LOOKUP -> "ERROR_HOST_LOOKUP" to "Server or proxy hostname lookup failed"
                ERROR_UNSUPPORTED_AUTH_SCHEME -> "ERROR_UNSUPPORTED_AUTH_SCHEME" to "Unsupported authentication scheme (not basic or digest)"
                ERROR_AUTHENTICATION -> "ERROR_AUTHENTICATION" to "User authentication failed on server"
                ERROR_PROXY_AUTHENTICATION -> "ERROR_PROXY_AUTHENTICATION" to "User authentication failed on proxy"
                ERROR_CONNECT -> "ERROR_CONNECT" to "Failed to connect to the server"
                ERROR_IO -> "ERROR_IO" to "Failed to read or write to the server"
                ERROR_TIMEOUT -> "ERROR_TIMEOUT" to "Connection timed out"
                ERROR_REDIRECT_LOOP -> "ERROR_REDIRECT_LOOP" to "Too many redirects"
                ERROR_UNSUPPORTED_SCHEME -> "ERROR_UNSUPPORTED_SCHEME" to "Unsupported URI scheme"
                ERROR_FAILED_SSL_HANDSHAKE -> "ERROR_FAILED_SSL_HANDSHAKE" to "Failed to perform SSL handshake"
                ERROR_BAD_URL -> "ERROR_BAD_URL" to "Malformed URL"
                ERROR_FILE -> "ERROR_FILE" to "Generic file error"
                ERROR_FILE_NOT_FOUND -> "ERROR_FILE_NOT_FOUND" to "File not found"
                ERROR_TOO_MANY_REQUESTS -> "ERROR_TOO_MANY_REQUESTS" to "Too many requests during this load"
                ERROR_UNSAFE_RESOURCE -> "ERROR_UNSAFE_RESOURCE" to "Resource load was canceled by Safe Browsing"

                else -> "ERROR_NOT_DEFINED" to "Not defined in WebViewClient.java"
            }
            return "$title($errorCode) : $description($message)"
        }

    }

    inner class PopupChromeClient : WebChromeClient() {
        /**
         * A page title appears only when the intent gave no title; see setTitleText.
         */
        @SuppressWarnings("unused")
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            setTitleText(title)
        }

        /**
         * Returning true tells WebView the callback will be answered later, through
         * onActivityResult with RC_FILE_UPLOAD, so the host activity must forward its results
         * there. A pending earlier callback is first answered with null, ending the page's
         * previous request before the new one is stored. On ActivityNotFoundException the stored
         * callback is cleared and false hands the request back to WebView.
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {

            Logger.d(TAG, "onShowFileChooser()")
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return false
            }
            if (null != getFileCallback()) {
                getFileCallback()?.onReceiveValue(null)
                setFileCallback(null)
            }
            setFileCallback(filePathCallback)

            val intent = fileChooserParams?.createIntent()
            try {
                activity.startActivityForResult(intent, RC_FILE_UPLOAD)
            } catch (e: ActivityNotFoundException) {
                setFileCallback(null)
                e.printStackTrace()
                Logger.w(TAG, "Exception while opening file chooser activity : ${e.message}")
                SimpleToast.showToast(activity.applicationContext, "Cannot Open File Chooser", Toast.LENGTH_LONG)
                return false
            }

            return true
        }

    }

    /**
     * Callbacks read by the RC_WEB_FILE_CHOOSER branch of onActivityResult; both are cleared after
     * one result.
     */
    private var legacyCallback: ValueCallback<*>? = null
    private var uriCallback: ValueCallback<Uri>? = null
    /**
     * Callback stored by onShowFileChooser, answered once and then cleared in the RC_FILE_UPLOAD
     * branch.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Adds a ShowWebViewHandler under the "gamebase" and "showwebview" pair before
     * handleCustomScheme checks any URL.
     */
    private fun registerProtocol(handler: WebProtocolHandler) {
        handler.setProtocol("gamebase", "showwebview", ShowWebViewHandler(1))
    }

    /**
     * Wires the inflated views to the intent's options on the main thread and starts the first
     * load. protocolHandler!! requires the intent to supply a custom scheme handler.
     */
    private fun onCreateWebView(group: ViewGroup, intent: WebViewIntent) {
        CoroutineUtil.launch("GamebasePopupWebView.onCreate()", Dispatchers.Main) {
            url = intent.getUrl()
            titleText = intent.getTitle()
            protocolHandler = intent.getCustomSchemeHandler()
            registerProtocol(protocolHandler!!)

            webView = group.findViewById(R.id.webview)
            backButton = group.findViewById(R.id.back_button)
            closeButton = group.findViewById(R.id.close_button)
            titleView = group.findViewById(R.id.title_view)
            val navigationBar = group.findViewById<View>(R.id.navigation_bar)

            val navigationBarColor = intent.getNavigationBarColor(-1)
            // -1 means no custom height. A hidden bar forces 0, so the bar's height is then set to
            // 0 px.
            val navigationBarHeight = intent.getNavigationBarHeight(-1).let { if (intent.isNavigationBarVisible()) it else 0 }
            navigationBarVisible = intent.isNavigationBarVisible()
            // Defaults to true: without an intent value, the back button may appear.
            hasHistoryNavigation = intent.isBackButtonVisible(true)

            // 0 means keep the layout's default image.
            val backButtonRes = intent.getBackButtonImageResource(0)
            val closeButtonRes = intent.getCloseButtonImageResource(0)


            // 判断navigation bar是否显示，
            // 根据ARGB色值设置背景色
            // 根据navigationBarHeight值设置自定义高度
            if (null != navigationBar) {
                if (navigationBarVisible) {
                    navigationBar.visibility = View.VISIBLE

                } else {
                    navigationBar.visibility = View.INVISIBLE

                }
                // A color of -1 keeps the layout's own background.
                if (-1 != navigationBarColor) {
                    navigationBar.setBackgroundColor(navigationBarColor)
                }
                if (-1 != navigationBarHeight) {
                    navigationBar.layoutParams.let {
                        it.height = toPx(navigationBarHeight.toFloat(), group.context).toInt()
                        navigationBar.layoutParams = it
                    }
                }
            }
            if (null != backButton) {
                if (0 != backButtonRes) {
                    (group.findViewById<View>(R.id.back_button_image) as ImageView).setImageResource(backButtonRes)
                }
                backButton!!.setOnClickListener { onBackPressed() }
            }

            if (null != closeButton) {
                if (0 != closeButtonRes) {
                    (group.findViewById<View>(R.id.close_button_image) as ImageView).setImageResource(closeButtonRes)
                }
                closeButton!!.setOnClickListener { dismiss(null, false) }
            }

            // Shows the intent's title right away; when that title is empty, the page title fills
            // it in later.
            setTitleText(null)

            updateBackButton()

            // The clients and settings must be in place before any load below starts.
            setupWebView(webView)

            if (intent.isFixedTextZoom()) {
                webView?.settings?.setTextZoom(100)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(intent.isDebuggable())
            }


            if (null != url) {
                // A start URL that the protocol handler consumes is never loaded in the WebView.
                if (handleCustomScheme(webView, url)) {
                    return@launch
                }
                intent.getContentsType().run {
                    // The DEFAULT_HTML check must come first, because "DEFAULT_HTML" also starts
                    // with "DEFAULT". HTML content is loaded from the intent with a null base URL.
                    if (startsWith("DEFAULT_HTML", ignoreCase = true)) {
                        webView?.loadDataWithBaseURL(null, intent.getHtmlContent(), "text/html", "utf-8", null)
                    } else if (startsWith("DEFAULT", ignoreCase = true)) {
                        webView?.loadUrl(url!!)
                    } else {
                        webView?.loadUrl(url!!)
                    }
                }
            }

        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(view: WebView?) {
        // Requires the layout to contain the webview id. Both clients are inner classes, so their
        // callbacks update this instance's state.
        view!!.webViewClient = PopupWebViewClient()
        view.webChromeClient = PopupChromeClient()
        val settings = view.settings
        // Enables JavaScript, DOM storage, a wide viewport, file and content access and multiple
        // windows; from Android 5.0, mixed content follows compatibility mode.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.loadWithOverviewMode = false
        settings.useWideViewPort = true
        settings.allowFileAccess = true
        settings.allowContentAccess = true
        settings.setSupportMultipleWindows(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    fun getFileCallback(): ValueCallback<Array<Uri>>?
            = filePathCallback

    fun setFileCallback(callback: ValueCallback<Array<Uri>>?) {
        filePathCallback = callback
    }

    /**
     * Asks the intent's protocol handler whether it takes the URL, returning false when no handler
     * is set. Used for the start URL and for each navigation.
     */
    fun handleCustomScheme(view: WebView?, url: String?): Boolean {
        Logger.d(TAG, "shouldOverrideUrlLoading($url)")

        return protocolHandler?.shouldHandleCustomScheme(activity, view, url) ?: false
    }

    /**
     * Caller hooks. shouldHandleUrl returning true stops the URL from loading, and it is checked
     * before the custom scheme handler.
     */
    interface PopupWebViewListener {

        fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)

        fun shouldHandleUrl(view: WebView?, url: String?): Boolean

        fun onPageFinished(view: WebView?, url: String?)

    }

    /**
     * Replaces any earlier listener; null removes it.
     */
    fun setListener(v: PopupWebViewListener?) {
        this.listener = v
    }


    /**
     * The intent's title wins over s. The page title, or null, is shown only when the intent's
     * title is null or empty.
     */
    private fun setTitleText(s: String?) {
        if (null != titleView) {
            if (TextUtils.isEmpty(titleText)) {
                titleView!!.text = s
            } else {
                titleView!!.text = titleText
            }
        }
    }

    // </editor-fold>

    // <editor-fold desc="Other Functions" defaultstate="collapsed">

    /**
     * Passes the URL to the data callback when it starts with one of the registered schemes.
     */
    fun openExternalScheme(view: WebView?, url: String?) {
        if (null != dataCallback && schemeList.isNotEmpty()) {
            schemeList.forEach {
                if (url!!.lowercase(Locale.ROOT).startsWith(it.toString().lowercase(Locale.ROOT))) {
                    invokeDataCallback(dataCallback, url, null)
                    return
                }
            }
        }
    }

    /**
     * Reloads the whole page when a load from the host named in the check fails, either with an
     * SSL handshake error or for a URL ending in .js or .css. A URL such as "app.js?v=2" does not
     * end in .js and is not retried.
     */
    fun handleResourceError(view: WebView?, failingUrl: String?, errorCode: Int) {
        if (null != failingUrl
                && failingUrl.contains("gamebase-web.cloud.pridalio.com")
        ) {
            if (errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE
                    || failingUrl.endsWith(".js")
                    || failingUrl.endsWith(".css")
            ) {
                Logger.w(TAG, "Failed to load '$failingUrl'.\nReload web view.")
                view?.reload()
            }
        }
    }

    /**
     * Shows localized texts. Continue lets the load proceed despite the SSL error, and the
     * negative button hands the error to onSslErrorAction.
     */
    fun showSslErrorDialog(handler: SslErrorHandler?, error: SslError?) {
        SimpleAlertDialog.show(
            activity,
            GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("ssl_error_popup_title"),
            GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("ssl_error_popup_message"),
            GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("common_continue_button"),
            { _, _ -> handler?.proceed() },
            GamebaseSystemInfo.getInstance().gamebaseLanguage.getLocalizedStringValue("common_negative_button"),
            { _, _ -> onSslErrorAction(error) },
            false
        )
    }

    /**
     * Closes with error 7003 only when the navigation bar is hidden and the failing URL is the
     * popup's start URL; otherwise nothing more happens.
     */
    private fun onSslErrorAction(error: SslError?) {
        if (!navigationBarVisible) {
            if (url == error?.url) {
                dismiss(
                    GamebaseError.newError(
                        DOMAIN,
                        7003,
                        GamebaseException(
                            "WebViewBaseClient.onReceivedSslError",
                            -1,
                            "SSL_ERROR : $error"
                        )
                    ), false
                )
            }
        }
    }

    /**
     * The host activity must call this with its results. Request codes other than the two below
     * are ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.d(TAG, buildString {
            append("onActivityResult(")
            append(requestCode)
            append(", ")
            append(resultCode)
            append(", ")
            append(data?.toString() ?: "null)")
        })

        when(requestCode) {
            RC_WEB_FILE_CHOOSER -> {
                if (null == uriCallback && null == legacyCallback) {
                    return
                }
                // A canceled or empty result yields null.
                var result = if (null == data || resultCode != Activity.RESULT_OK)  null else data.data

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    val tmpResult = Uri.parse("file://" + WebViewFileUtil.getPath(activity.applicationContext, result))
                    if (tmpResult != null) {
                        result = tmpResult
                    }
                }
                uriCallback?.onReceiveValue(result)
                uriCallback = null
                legacyCallback = null
            }
            // parseResult turns the chooser result into an array of URIs, or null on cancel. The
            // callback is answered once and cleared so a later chooser can store a new one.
            RC_FILE_UPLOAD -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    filePathCallback?:return
                    filePathCallback!!.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
                    filePathCallback = null
                }
            }
            else -> { }
        }
    }

    // </editor-fold>

    companion object {
        /**
         * DOMAIN tags the errors built here. The request codes must differ from any the host
         * activity uses for its own results.
         */
        private const val TAG = "GamebasePopupWebView"
        private const val DOMAIN = "com.pridalio.android.gamebase.webview.GamebasePopupWebView"
        private const val RC_WEB_FILE_CHOOSER = 38600
        private const val RC_FILE_UPLOAD = 38601
    }


    /**
     * Runs once per instance, on the main thread, and the order matters. The action bar state is
     * recorded before hiding it, and the overlay is hidden before it is added so a half-loaded
     * page never shows. The popup is inflated before onCreateWebView looks up its views, and the
     * timer starts last.
     */
    init {
        CoroutineUtil.launch("GamebasePopupWebView.show", Dispatchers.Main) {
            // Gamebase WebView를 싱행하는 시점의 ActionBar 렌더링 상태와 높이 반환
            val actionBarInfo: Pair<Boolean?, Int> = try {
                val compatClz = Class.forName("androidx.appcompat.app.AppCompatActivity")
                val instance = compatClz.cast(activity)
                val actionBar = compatClz.getDeclaredMethod("getSupportActionBar").invoke(instance)

                // A null action bar records null visibility, so dismiss leaves it alone.
                when(actionBar) {
                    null -> null to 0
                    else -> {
                        val actionBarClz = Class.forName("androidx.appcompat.app.ActionBar")
                        val actionBarShowing = actionBarClz.getDeclaredMethod("isShowing")
                            .invoke(actionBar) as Boolean?

                        val height = actionBarClz.getDeclaredMethod("getHeight").invoke(actionBar) as Int? ?: 0

                        // 隐藏present前已初始化并显示的action bar组件
                        actionBarClz.getDeclaredMethod("hide").invoke(actionBar)

                        // A hidden action bar counts as height 0.
                        actionBarShowing to when (actionBarShowing == true) {
                            true -> height
                            else -> 0
                        }
                    }
                }
            } catch (err: Exception)  {
                // Fallback for activities without AppCompat, using the platform action bar.
                val actionBarShowing = activity.actionBar?.isShowing
                activity.actionBar?.hide()
                val height = activity.actionBar?.height ?: 0
                actionBarShowing to (if (actionBarShowing == true) height else 0)
            }

            actionBarVisible = actionBarInfo.first
            actionBarHeight = actionBarInfo.second

            hideContent()

            // Consume clicks so they do not reach the views behind the popup
            rootLayout.setOnClickListener {  }

            // Dim layer drawn over the activity content behind the popup.
            rootLayout.setBackgroundColor(Color.parseColor("#80000000"))
            activity.addContentView(rootLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))

            popupLayout = activity.layoutInflater.inflate(R.layout.activity_web_popup, null) as LinearLayout
            rootLayout.addView(popupLayout)

            // Every layout pass of the overlay resizes the popup, covering the first layout after
            // addContentView and later size changes.
            val observer = rootLayout.viewTreeObserver
            if (observer.isAlive) {
                observer.addOnGlobalLayoutListener {
                    updateLayoutSize()
                }
            }

            onCreateWebView(popupLayout!!.findViewById<ViewGroup>(R.id.layout_webview_popup)!!, popupIntent)
            // Waiting twice the timeout inside withTimeout means the block always ends in
            // TimeoutCancellationException after timeoutMillis. The exception comes unless
            // onPageStarted or dismiss cancels the job first; dismiss then reports error 7002.
            dismissJob = CoroutineUtil.launch {
                try {
                    withTimeout(timeoutMillis) {
                        delay(timeoutMillis*2)
                    }
                } catch (e: TimeoutCancellationException) {
                    dismiss(
                            GamebaseError.newError(
                                    DOMAIN,
                                    7002,
                                    e
                            ),
                            false
                    )

                }
            }
        }
    }

}
