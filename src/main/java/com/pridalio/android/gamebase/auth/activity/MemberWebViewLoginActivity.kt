/*
 * Shows a web login page in a WebView and returns the outcome to the calling activity through
 * setResult. onCreate reads the login URL, the title styling and the service callback URL from
 * intent extras, then loads the page. LoginWebViewClient watches each navigation, and once a URL
 * starts with the callback URL, handleLoginResult reads the session, token and code values from
 * its query. Success finishes with RESULT_OK, a missing URL or a failed login page finishes with
 * RESULT_ERROR, and back or close finishes with RESULT_CANCELED. Every exit goes through
 * setResultAndFinish.
 */
package com.pridalio.android.gamebase.auth.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.ui.LoadingIndicator

import java.net.URI

open class MemberWebViewLoginActivity : Activity() {

    /**
     * Set from the "url" extra in onCreate. It is compared against failing request URLs and
     * returned in cancel and error results.
     */
    private var loginUrl: String? = null
    /**
     * Prefix that marks the login redirect. While it is null, no navigation is intercepted.
     */
    private var serviceCallbackUrl: String? = null

    /**
     * Null when a subclass's createLoadingIndicator returns null. It is hidden on the first
     * finished page and on every exit.
     */
    private var loadingIndicator: LoadingIndicator? = null

    /**
     * Back acts like the close button: it cancels with loginUrl as data, or with no data when
     * loginUrl is null or empty.
     */
    override fun onBackPressed() {
        val extraIntent = createExtraIntent(loginUrl, EXTRA_LOGIN_URL)
        cancelLogin(extraIntent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_member_webview_login)

        loginUrl = intent.getStringExtra("url")
        val navigationBar = findViewById<RelativeLayout>(R.id.navigation_bar)!!
        // Color.parseColor throws IllegalArgumentException on a malformed string, so the color
        // extras must be valid color strings such as #RRGGBB.
        if (intent.hasExtra("titleBgColor")) {
            navigationBar.setBackgroundColor(Color.parseColor(intent.getStringExtra("titleBgColor")))
        }
        val titleView = findViewById<TextView>(R.id.title_view)!!
        titleView.text = intent.getStringExtra("title")
        if (intent.hasExtra("titleTextColor")) {
            titleView.setTextColor(Color.parseColor(intent.getStringExtra("titleTextColor")))
        }
        val closeButton = findViewById<View>(R.id.close_button)!!
        closeButton.setOnClickListener { onCloseClicked(it) }
        findViewById<ImageView>(R.id.close_button_image)!!.setBackgroundResource(getCloseButtonDrawable())
        val webView = findViewById<WebView>(R.id.webview)!!

        // The clients and settings are installed before any URL loads, so the very first
        // navigation is already watched.
        prepareWebView()
        configureWebView(webView)

        // The indicator shows before loading starts and stays up until onPageFinished or an exit
        // hides it.
        loadingIndicator = createLoadingIndicator()?.apply {
            show(this@MemberWebViewLoginActivity)
        }

        // This is read before loadUrl, so it is in place when the first redirect is checked.
        serviceCallbackUrl = intent.getStringExtra(EXTRA_SERVICE_CALLBACK_URL)

        Logger.i(TAG, "Login URL: $loginUrl")
        Logger.i(TAG, "Service Callback URL: $serviceCallbackUrl")

        // Without a URL the activity finishes at once with RESULT_ERROR and code -1, and the
        // WebView never loads anything.
        if (!loginUrl.isNullOrEmpty()) {
            webView.loadUrl(loginUrl!!)
        } else {
            finishWithError(GamebaseException(
                    "com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivity",
                    -1,
                    "'url' is empty"))
        }
    }

    /**
     * These open hooks let subclasses change the close icon, or replace the loading indicator, or
     * remove it by returning null.
     */
    open fun getCloseButtonDrawable(): Int {
        return R.drawable.gamebase_webview_browser_close_button
    }

    open fun createLoadingIndicator(): LoadingIndicator? {
        return LoadingIndicator()
    }

    open fun hideLoading() {
    }

    private fun prepareWebView() {
    }

    /**
     * JavaScript and DOM storage are on for the login page. A wide viewport without overview mode
     * lays the page out at its own viewport width instead of zooming it out.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun configureWebView(webView: WebView) {
        webView.webViewClient  = LoginWebViewClient()
        webView.webChromeClient = LoginWebChromeClient()

        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = false
            useWideViewPort = true
        }
    }

    /**
     * Declared inner so it can read the activity's URLs and finish it. It intercepts the callback
     * redirect and turns load failures into results.
     */
    inner class LoginWebViewClient : WebViewClient() {

        private fun isRedirectUrl(redirectUrl: String, serviceCallbackUrl: String): Boolean {
            if (redirectUrl.startsWith(serviceCallbackUrl, true)) {
                handleLoginUrl(this@MemberWebViewLoginActivity, redirectUrl)
                return true
            }
            return false
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            Logger.d(TAG, "onPageStarted($url)")
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String?) {
            Logger.d(TAG, "onPageFinished($url)")
            // Any finished page, an error page included, dismisses the indicator.
            loadingIndicator?.hide()
            super.onPageFinished(view, url)
        }

        /**
         * Returning true stops the WebView from loading the callback URL, because the result has
         * already been handled. Every other URL falls through to the default and loads normally.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val url = request.url.toString()
                Logger.d(TAG, "shouldOverrideUrlLoading($url)")
                val serviceCallbackUrl = getServiceCallbackUrl(this@MemberWebViewLoginActivity)
                if (serviceCallbackUrl != null) {
                    if (isRedirectUrl(url, serviceCallbackUrl)) {
                        return true
                    }
                }
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        @Suppress("DEPRECATION", "OverridingDeprecatedMember")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Below N the platform calls this String overload instead, so it repeats the same
            // check. From N on it only does the default.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Logger.d(TAG, "shouldOverrideUrlLoading($url)")
                val serviceCallbackUrl = getServiceCallbackUrl(this@MemberWebViewLoginActivity)
                if (serviceCallbackUrl != null) {
                    if (isRedirectUrl(url, serviceCallbackUrl)) {
                        return true
                    }
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        @Suppress("DEPRECATION", "OverridingDeprecatedMember")
        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // Below M only this overload reports errors, and the overload below covers M and
            // later, so each error is reported once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                reportReceivedError(errorCode, description.toString(), failingUrl.toString())
            }
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Missing parts become -1 or the text "null" instead of failing.
                val errorCode = error?.errorCode ?: -1
                val description = error?.description.toString()
                val requestUrl = request?.url.toString()
                reportReceivedError(errorCode, description, requestUrl)
            }
        }

        private fun reportReceivedError(errorCode: Int, description: String, requestUrl: String) {
            // Maps WebViewClient's ERROR_ constants to a name and a reason, so a timeout logs as
            // "[ERROR_TIMEOUT(code)] Connection timed out(description)". Any other code becomes
            // ERROR_NOT_DEFINED.
            val (errorCodeString, errorCodeReason) = when (errorCode) {
                ERROR_AUTHENTICATION -> "ERROR_AUTHENTICATION" to "User authentication failed on server"
                ERROR_BAD_URL -> "ERROR_BAD_URL" to "Malformed URL"
                ERROR_CONNECT -> "ERROR_CONNECT" to "Failed to connect to the server"
                ERROR_FAILED_SSL_HANDSHAKE -> "ERROR_FAILED_SSL_HANDSHAKE" to "Failed to perform SSL handshake"
                ERROR_FILE -> "ERROR_FILE" to "Generic file error"
                ERROR_FILE_NOT_FOUND -> "ERROR_FILE_NOT_FOUND" to "File not found"
                ERROR_HOST_LOOKUP -> "ERROR_HOST_LOOKUP" to "Server or proxy hostname lookup failed"
                ERROR_IO -> "ERROR_IO" to "Failed to read or write to the server"
                ERROR_PROXY_AUTHENTICATION -> "ERROR_PROXY_AUTHENTICATION" to "User authentication failed on proxy"
                ERROR_REDIRECT_LOOP -> "ERROR_REDIRECT_LOOP" to "Too many redirects"
                ERROR_TIMEOUT -> "ERROR_TIMEOUT" to "Connection timed out"
                ERROR_TOO_MANY_REQUESTS -> "ERROR_TOO_MANY_REQUESTS" to "Too many requests during this load"
                ERROR_UNKNOWN -> "ERROR_UNKNOWN" to "Generic error"
                ERROR_UNSAFE_RESOURCE -> "ERROR_UNSAFE_RESOURCE" to "Resource load was canceled by Safe Browsing"
                ERROR_UNSUPPORTED_AUTH_SCHEME -> "ERROR_UNSUPPORTED_AUTH_SCHEME" to "Unsupported authentication scheme (not basic or digest)"
                ERROR_UNSUPPORTED_SCHEME -> "ERROR_UNSUPPORTED_SCHEME" to "Unsupported URI scheme"
                else -> "ERROR_NOT_DEFINED" to "Not defined in WebViewClient.java"
            }
            val errorMessage = "[$errorCodeString($errorCode)] $errorCodeReason($description)"
            Logger.d(TAG, "onReceivedError($requestUrl): $errorMessage")

            // Only a failure of the login URL itself ends the login, and the test is exact string
            // equality. Failed subresources and other pages are only logged.
            if (requestUrl == getLoginUrl(this@MemberWebViewLoginActivity)) {
                sendError(this@MemberWebViewLoginActivity, GamebaseException(
                        "com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivity",
                        errorCode,
                        errorMessage))
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCloseClicked(view: View) {
        val extraIntent = createExtraIntent(loginUrl, EXTRA_LOGIN_URL)
        cancelLogin(extraIntent)
    }

    /**
     * Reached only for URLs that start with the service callback URL. Every path through it
     * finishes the activity.
     */
    private fun handleLoginResult(loginResultUrl: String) {
        data class QueryKeyValue(val key: String, val value: String)

        // The query carries the credentials, so only the part before it is logged.
        Logger.v(TAG, "Login Result : ${loginResultUrl.substringBefore('?')}")

        val uri = URI(loginResultUrl)
        // Each "&"-separated pair is split at the first "=". For example, "session=a&code=b" yields the keys
        // session and code. java.net.URI returns the query already decoded.
        val authInfos = uri.query.orEmpty().split("&").map {
            val queryString = it.split("=", limit = 2)
            QueryKeyValue(queryString[0], queryString.getOrElse(1) { "" })
        }

        // find takes the first pair with each key, so a repeated key keeps its first value. A
        // missing key gives null, and a key without "=" gives an empty string.
        val onetimeSession = authInfos.find { it.key == "session" }?.value
        val accessToken = authInfos.find { it.key == "token" }?.value
        val authCode = authInfos.find { it.key == "code" }?.value

        // Success needs a non-empty session or token, and a code alone is not enough. For example,
        // "?code=c" fails with -1, while "?token=t&code=c" succeeds and returns both values.
        if (onetimeSession.isNullOrEmpty() && accessToken.isNullOrEmpty()) {
            finishWithError(GamebaseException(
                    "com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivity",
                    -1,
                    "'Member WebView Login' one-time session or access token or one-time auth code is not exist."))
            return
        }

        // Values can still be empty here: "session=&token=t" passes an empty session along with
        // the token.
        returnCredentials(onetimeSession, accessToken, authCode)
    }

    private fun getServiceCallbackUrl(activity: MemberWebViewLoginActivity): String? {
        return activity.serviceCallbackUrl
    }

    private fun getLoginUrl(activity: MemberWebViewLoginActivity): String? {
        return activity.loginUrl
    }

    private fun handleLoginUrl(activity: MemberWebViewLoginActivity, loginUrl: String) {
        activity.handleLoginResult(loginUrl)
    }

    private fun sendError(activity: MemberWebViewLoginActivity, exception: GamebaseException) {
        activity.finishWithError(exception)
    }

    /**
     * Each non-null value becomes an extra: the session under authSession, the token under
     * accessToken and the code under authCode. The logs mask the values.
     */
    private fun returnCredentials(onetimeSession: String?, accessToken: String?, authCode: String?) {
        val returnIntent = Intent()
        if (onetimeSession != null) {
            Logger.v(TAG, "'Member WebView Login' one-time session : ****")
            returnIntent.putExtra(EXTRA_WEBVIEW_LOGIN_AUTH_SESSION, onetimeSession)
        }
        if (accessToken != null) {
            Logger.v(TAG, "'Member WebView Login' access token : ****")
            returnIntent.putExtra(EXTRA_ACCESS_TOKEN, accessToken)
        }
        if (authCode != null) {
            Logger.v(TAG, "'Member WebView Login' auth code : ****")
            returnIntent.putExtra(EXTRA_WEBVIEW_LOGIN_AUTH_CODE, authCode)
        }
        setResultAndFinish(Activity.RESULT_OK, returnIntent)
    }

    /**
     * Returns null unless both strings have text, so cancelling without a login URL sets
     * RESULT_CANCELED with no data.
     */
    private fun createExtraIntent(extra: String?, key: String?): Intent? {
        if (!extra.isNullOrEmpty() && !key.isNullOrEmpty()) {
            return Intent().putExtra(key, extra)
        }
        return null
    }

    private fun cancelLogin(returnIntent: Intent?) {
        setResultAndFinish(Activity.RESULT_CANCELED, returnIntent)
    }

    /**
     * The error result holds the exception as JSON under errorJsonString, plus loginUrl when it is
     * set.
     */
    private fun finishWithError(exception: GamebaseException) {
        val returnIntent = Intent()
        val exceptionJsonString = exception.toJsonString()
        returnIntent.putExtra(EXTRA_ERROR_JSON_STRING, exceptionJsonString)
        if (loginUrl != null) {
            returnIntent.putExtra(EXTRA_LOGIN_URL, loginUrl)
        }

        setResultAndFinish(RESULT_ERROR, returnIntent)
    }

    /**
     * The result is set before finish() so the caller receives it in onActivityResult.
     */
    private fun setResultAndFinish(resultCode: Int, returnIntent: Intent?) {
        loadingIndicator?.hide()
        setResult(resultCode, returnIntent)
        finish()
    }

    /**
     * Adds nothing to WebChromeClient. configureWebView installs it on the WebView.
     */
    class LoginWebChromeClient : WebChromeClient()

    companion object {
        private val TAG = "MemberWebViewLoginActivity"

        /**
         * Keys for the extras read from the launching intent and written to the returned ones.
         */
        private val EXTRA_ACCESS_TOKEN = "accessToken"
        private val EXTRA_WEBVIEW_LOGIN_AUTH_SESSION = "authSession"
        private val EXTRA_WEBVIEW_LOGIN_AUTH_CODE = "authCode"
        private val EXTRA_ERROR_JSON_STRING = "errorJsonString"
        private val EXTRA_LOGIN_URL = "loginUrl"
        private val EXTRA_SERVICE_CALLBACK_URL = "serviceCallbackUrl"

        /**
         * Error result code, equal to Activity.RESULT_FIRST_USER and distinct from RESULT_OK (-1)
         * and RESULT_CANCELED (0).
         */
        private val RESULT_ERROR = 1
    }

}

/**
 * Login 성공시 return Intent.extra:
 *      로그인 성공한 Member에 대해 발급된 로그인 Credential.
 *      Credential 종류는 Platform과 Game 서버간 연동 타입에 따라 One-time Session.
 *      또는 Access Token이 사용됨.
 *
 *      Intent.extra:
 *          value: "onetimeSession" -> parameter: "authSession"
 *          value: "accessToken" -> parameter: "accessToken"
 *
 * Login 실패시 return Intent.extra:
 *      Error code, Error message, Login URL이 JSON string으로 result parameter에 전달됨.
 *
 *      Intent.extra:
 *          key: "errorJsonString" -> value: "Exception string"
 *          key: "loginUrl" -> value: "http://example.com/my/web/login.jsp"
 *
 * Login 취소시 return Intent.extra:
 *		Activity를 강제 종료한 경우에 error 넘기는 부분이 없음.
 *      Login URL이 비어 있지 않으면 return Intent에 "loginUrl"로 넘어감.
 */
