package com.pridalio.android.gamebase.imagenotice

import android.annotation.TargetApi
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseWebViewActivity
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.coroutine.CoroutineLauncher
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.imagenotice.data.ImageNoticeInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class ImageNoticeActivity : GamebaseWebViewActivity() {

    /**
     * Looked up by session index in onCreate; its timeoutMs sets how long the timeout job waits
     * before closing the notices.
     */
    private var configuration: ImageNoticeConfiguration? = null
    /**
     * Parsed from the current page JSON in showImageNoticeWebView and null until then; click
     * handling and the HTTP error check read its fields.
     */
    private var pageInfo: ImageNoticeInfo.PageInfo? = null
    /**
     * JSON for the pages not yet shown; it is parsed only when this page finishes.
     */
    private var restPageInfo: String? = null
    /**
     * Timeout coroutine for the page load, cancelled on page start, on finish and on destroy.
     */
    private var job: Job? = null
    /**
     * When true, a "custom" click also closes the notices after the event callback runs.
     */
    private var autoCloseByCustomScheme: Boolean = false
    /**
     * Taken from the intent and reused for layout after a configuration change, then handed back
     * with the remaining pages.
     */
    private var footerHeight: Int = 0
    /**
     * -1 means the intent carried no sessionIndex; the value keys every ImageNoticeHelper map this
     * activity reads or writes.
     */
    private var sessionIndex: Long = -1

    fun onDismissed() {
    }

    /**
     * Ends this page. If pages remain, the result carries a bundle built from the same session
     * index and footer height plus keepActivityAlive=true, so the caller can show the next page in
     * this session. If none remain, the session is removed from ImageNoticeHelper. Either way the
     * result code is RESULT_OK.
     */
    private fun finishWithResult() {
        // Cancelling first keeps the timeout from closing all notices after this page has already
        // finished.
        cancelPageJob()
        val data = Intent()
        val pageInfoList = ImageNoticeHelper.parsePageList(restPageInfo)

        if (pageInfoList.isNotEmpty()) {
            val bundle = ImageNoticeHelper.createBundle(sessionIndex, footerHeight, pageInfoList)
            bundle.putBoolean("keepActivityAlive", true)
            data.putExtras(bundle)
        } else {
            ImageNoticeHelper.removeSession(sessionIndex)
        }

        setResult(RESULT_OK, data)
        finish()
    }

    private fun cancelPageJob() {
        job?.cancel()
        job = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Gamebase.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back does not call super; it finishes through the same result path as dismiss, so the
        // remaining pages are still returned.
        finishWithResult()
    }

    @TargetApi(11)
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-inflating the layout discards the old WebView, so the page is loaded again from the
        // intent's original JSON. This re-applies the guidelines for the new configuration and
        // starts a fresh timeout job.
        setContentView(R.layout.activity_image_notice)
        //webview setup
        intent.getStringExtra("imageNoticeCurrentPageInfo")?.apply {
            showImageNoticeWebView(this, footerHeight)
        }
    }

    @TargetApi(11)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        unregisterReceiver(closeReceiver)

        setContentView(R.layout.activity_image_notice)

        sessionIndex = intent.getLongExtra("sessionIndex", -1)
        footerHeight = intent.getIntExtra("imageFooterHeight", 0)

        configuration = ImageNoticeHelper.getConfigurationMap().get()[sessionIndex]
        // Registers this instance under its session so that code keyed by the session index can
        // reach the open activity.
        ImageNoticeHelper.getActivityMap().get()[sessionIndex] = this
        restPageInfo = intent.getStringExtra("imageNoticeRestPageInfo")
        autoCloseByCustomScheme =
            intent.getBooleanExtra("autoCloseByCustomScheme", false)

        //copy parent activity's system ui flags
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                val parentActivitySystemUiVisibility =
                    intent.getIntExtra("parentActivitySystemUiVisibility", -1)
                // -1 is the default when the extra is absent, and the flags are then left as they
                // are; any exception in this block is swallowed, leaving them unchanged.
                if (parentActivitySystemUiVisibility != -1) {
                    val decorView = window.decorView
                    // The parent's flags are added arithmetically, which matches a bitwise OR only
                    // while both values share no set bits; for example, current 0 plus parent 0x4
                    // gives 0x4.
                    decorView.systemUiVisibility = decorView.systemUiVisibility + parentActivitySystemUiVisibility
                }
            } catch (e: Exception) {
            }
        }

        //webview setup
        intent.getStringExtra("imageNoticeCurrentPageInfo")?.apply {
            showImageNoticeWebView(this, footerHeight)
        }
    }

    override fun onDestroy() {
        cancelPageJob()
        super.onDestroy()
    }

    @TargetApi(19)
    private fun showImageNoticeWebView(pageInfoJson: String, footerHeight: Int) {
        // If parsing yields null, nothing below runs: no layout, no load and no timeout job.
        pageInfo = JsonUtil.fromJson(pageInfoJson, ImageNoticeInfo.PageInfo::class.java)
        pageInfo?.apply {
            imageInfo.let { imageInfo ->
                ImageNoticeHelper.applyGuidelines(this@ImageNoticeActivity, imageInfo.width, imageInfo.height, footerHeight)
            }

            val webView = findViewById<WebView?>(R.id.view_image_notice_webview)
            webView?.run {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    WebView.setWebContentsDebuggingEnabled(Gamebase.isDebugMode())
                }

                setupWebView(webView)

                this.setBackgroundColor(Color.TRANSPARENT)

                this.settings.useWideViewPort = false

                // Below Jelly Bean, scrollbars are turned off, and once the one-time legacy path
                // in onPageFinished has run, software rendering is set here up front instead of
                // after a delay.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    this.isScrollbarFadingEnabled = false
                    this.isVerticalScrollBarEnabled = false
                    this.isHorizontalScrollBarEnabled = false
                    if (!ImageNoticeHelper.isLegacy()) {
                        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    }
                }

                Logger.v("ImgageNoticeHelper", "ImageNoticeActivity.loadUrl($path)")

                webView.loadUrl(path)

                // withTimeout(timeoutMs) wraps a delay of twice that long, so the timeout always
                // comes first. With timeoutMs 3000, the timeout fires at 3000 ms and all notices
                // close with error 6901 unless the job has been cancelled by then. Any other
                // exception closes them with 6999.
                job = CoroutineLauncher.launch {
                    try {
                        withTimeout(
                            this@ImageNoticeActivity.configuration!!.timeoutMs
                        ) { delay(this@ImageNoticeActivity.configuration!!.timeoutMs * 2) }
                    } catch (e: TimeoutCancellationException) {
                        closeImageNoticesWithMainDispatcher(
                            GamebaseError.newError("com.pridalio.android.gamebase.imagenotice.ImgageNoticeHelper", 6901, e)
                        )
                    } catch (e: Exception) {
                        closeImageNoticesWithMainDispatcher(
                            GamebaseError.newError("com.pridalio.android.gamebase.imagenotice.ImgageNoticeHelper", 6999, e)
                        )
                    }
                }
            }
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        Logger.d("ImgageNoticeHelper", "shouldOverrideUrlLoading($url)")

        val currentLink = ImageNoticeLink(url)

        if (currentLink == ImageNoticeLink("gamebase://dismiss")) {
            finishWithResult()
            return true
        } else if (currentLink == ImageNoticeLink("gamebase://imagenotice?action=nevershowtoday")) {
            pageInfo?.apply {
                // -1 marks a page without a notice id; nothing is hidden then, but the page still
                // finishes.
                if (imageNoticeId != -1L) {
                    ImageNoticeHelper.hideNoticeId(imageNoticeId)
                }
            }
            finishWithResult()
            return true
        } else if (currentLink == ImageNoticeLink("gamebase://imagenotice?action=click")) {
            // A click does not finish the page. A null or empty clickScheme, or an unknown
            // clickType, does nothing, and the URL is still consumed.
            pageInfo?.let { pageInfo ->
                pageInfo.clickScheme?.let { clickScheme ->
                    if (clickScheme.isNotEmpty()) {
                        when (pageInfo.clickType) {
                            "openUrl" -> {
                                ImageNoticeLink(pageInfo.clickScheme).run {
                                    // http and https links open in Gamebase's WebView; any other
                                    // scheme is parsed as an intent URI.
                                    if (scheme.equals("https", ignoreCase = true) ||
                                        scheme.equals("http", ignoreCase = true)
                                    ) {
                                        Gamebase.WebView.showWebView(this@ImageNoticeActivity, pageInfo.clickScheme)
                                    } else {
                                        val intent = Intent.parseUri(pageInfo.clickScheme, Intent.URI_INTENT_SCHEME)
                                        // Before launch the intent gets the BROWSABLE category,
                                        // loses its explicit component and selector, and has every
                                        // URI grant flag cleared. It can therefore reach only
                                        // activities that accept browsable intents, and it carries
                                        // no URI permissions.
                                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                        intent.component = null
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                            intent.selector = null
                                        }
                                        intent.flags = intent.flags and
                                            (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                                                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                                                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
                                        try {
                                            // If no activity handles the link or the launch fails,
                                            // the failure is logged and the notice stays open.
                                            startActivity(intent)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            Logger.w("ImgageNoticeHelper", "Can't start activity : " + pageInfo.clickScheme + "\n" + e.message)
                                        }
                                    }
                                }
                            }

                            "custom" -> {
                                // Passes the click scheme to the event callback registered for
                                // this session; the call is skipped if none is registered.
                                ImageNoticeHelper.getEventCallbackMap().get()[sessionIndex]?.onCallback(pageInfo.clickScheme, null)
                                if (autoCloseByCustomScheme) {
                                    // Closes through ImageNoticeHelper with a null error rather
                                    // than through finishWithResult.
                                    ImageNoticeHelper.close(null)
                                }
                            }
                        }
                    }
                }
            }
            return true
        }

        // Any other URL is left to the base class.
        return super.shouldOverrideUrlLoading(view, url)
    }

    private suspend fun closeImageNoticesWithMainDispatcher(e: GamebaseException) {
        // Runs close on the main dispatcher whatever thread the timeout job is on.
        withContext(Dispatchers.Main) {
            ImageNoticeHelper.close(e)
        }
    }

    @TargetApi(21)
    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        // Only logged; unlike an HTTP error on the main page, this does not finish the activity.
        Logger.w(
            "ImgageNoticeHelper",
            "onWebViewReceivedError\n" + "URL : " + failingUrl + "\n" + "ErrorCode : " + errorCode + "\n" + "Description : " + description)
    }

    @TargetApi(21)
    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest?, response: WebResourceResponse?) {
        // Only an HTTP error for the page's own path finishes the page and moves on to any
        // remaining pages; failures of other resources the page loads are ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (request != null) {
                if (request.url.toString() == pageInfo?.path) {
                    Logger.w("ImgageNoticeHelper", "onWebViewReceivedHttpError\n" + "URL : " + request.url + "\n" + "StatusCode : " + response?.statusCode)
                    finishWithResult()
                }
            }
        }
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        // A page start cancels the timeout, so timeoutMs bounds only the wait until loading
        // starts, not the whole load; the job field is not cleared here.
        job?.cancel()

        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)

        // The first page to finish while the helper's legacy flag is set switches its WebView to
        // software rendering one second later on the main thread. Clearing the flag keeps later
        // pages from doing this again.
        if (ImageNoticeHelper.isLegacy()) {
            CoroutineLauncher.launch(Dispatchers.Main) {
                delay(1000)
                findViewById<WebView>(R.id.view_image_notice_webview)?.run { this.setLayerType(View.LAYER_TYPE_SOFTWARE, null) }
            }

            //legacy 한번만 실행되도록
            ImageNoticeHelper.setLegacy(false)
        }
    }

}
