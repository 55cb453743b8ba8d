/*
 * Shows a terms-of-service web view, reads the agreement that the page sends back in its closing
 * redirect URL, and sends that agreement to the server for the logged-in user. Control runs from
 * showTermsView through the web view to handleWebViewClose, which parses the redirect, then to
 * applyTermsUpdate and requestUpdateTerms, which sends the request in a coroutine; updateTerms
 * enters the same path with caller-built content. When no user ID exists, seq, version and payload
 * are kept in memory and written through PreferencesUtil, and onTokenResult sends them once a
 * token with a user ID arrives. Atomic flags shared across these callbacks keep at most one web
 * view and one updateTerms call active. A failed send of a pending update is reported to every
 * TermsResponseCallback listener.
 */
package com.pridalio.android.gamebase.terms

import android.app.Activity
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseContext
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration
import com.pridalio.android.gamebase.k.callback.TokenCallback
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.coroutine.CoroutineLauncher
import com.pridalio.android.gamebase.base.data.DataOutcome
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.core.LanguageBase
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.terms.callback.TermsCallback
import com.pridalio.android.gamebase.terms.callback.TermsResponseCallback
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult
import com.pridalio.android.gamebase.terms.data.GamebaseTermsContent
import com.pridalio.android.gamebase.terms.request.QueryTermsRequest
import com.pridalio.android.gamebase.terms.request.UpdateTermsRequest
import java.net.URI
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.suspendCoroutine
import org.json.JSONArray
import org.json.JSONObject

/**
 * A non-null initialUpdatePayload sets pendingUpdate, so onTokenResult will send it, and if that
 * send fails the failure reaches listeners once.
 */
internal class TermsController(
    private val webSocket: GamebaseContext,
    initialTermsSeq: Int? = null,
    initialTermsVersion: String? = null,
    initialUpdatePayload: String? = null
) : LanguageBase(), TokenCallback {

    /**
     * Stays null until onLaunchingInfoUpdate runs; until then showTermsView reports
     * TERMS_URL_ERROR.
     */
    private val termsUrl = AtomicReference<String?>(null)
    /**
     * -1 means no seq is waiting to be sent; it is reset to -1 after a successful send.
     */
    private val termsSeq = AtomicReference<Int?>(-1)
    private val termsVersion = AtomicReference<String?>(null)
    /**
     * JSON text of the last agreement; while it is non-null, every onTokenResult with a user ID
     * sends it again.
     */
    private val updatePayload = AtomicReference<String?>(null)
    private val listeners = CopyOnWriteArraySet<TermsCallback>()
    /**
     * Set only by the constructor and cleared after the first failed send, so listeners hear about
     * that failure at most once.
     */
    private val pendingUpdate = AtomicBoolean(false)
    /**
     * Starts false, so a non-forced showTermsView reports isTermsUIOpened false until launching
     * info sets this flag.
     */
    private val showTermsFlag = AtomicBoolean(false)
    /**
     * Set just before the web view opens and cleared only by onWebViewDismissed.
     */
    private val webViewShown = AtomicBoolean(false)
    /**
     * Guards updateTerms only; the web-view agreement path calls applyTermsUpdate without checking
     * it.
     */
    private val termsUpdating = AtomicBoolean(false)

    init {
        if (initialTermsSeq != null) {
            termsSeq.set(initialTermsSeq)
        }
        if (initialTermsVersion != null) {
            termsVersion.set(initialTermsVersion)
        }
        if (initialUpdatePayload != null) {
            updatePayload.set(initialUpdatePayload)
            pendingUpdate.set(true)
        }
    }

    /**
     * Each launching update overwrites both values, so a flag cleared by an agreement can be set
     * again by the next launching info.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        termsUrl.set(launchingInfo.termsUrl)
        showTermsFlag.set(launchingInfo.showTermsFlag)
    }

    fun addListener(listener: TermsCallback) {
        listeners.add(listener)
    }

    fun removeListener(listener: TermsCallback) {
        listeners.remove(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }

    fun isWebViewShown(): Boolean = webViewShown.get()

    /**
     * Checks run in this order: show flag or force, then URL, then whether a web view is already
     * open. Each failing check answers the callback and returns without opening anything.
     */
    fun showTermsView(
        activity: Activity,
        configuration: GamebaseTermsConfiguration?,
        callback: GamebaseDataCallback<GamebaseDataContainer?>?
    ) {
        Logger.d(TAG, "showTermsView")

        val forceShow = configuration != null && configuration.isForceShow
        val showTermsFlagValue = showTermsFlag.get()
        if (!shouldShowTerms(showTermsFlagValue, forceShow)) {
            Logger.d(TAG, "Close terms view. Already agreed.")
            // The callback receives {"isTermsUIOpened":false} and no error.
            callback?.onCallback(buildResultContainer(isTermsUiOpened = false), null)
            return
        }

        val termsUrl = termsUrl.get()
        if (termsUrl.isNullOrEmpty()) {
            Logger.w(TAG, "Terms URL error : " + TERMS_URL_ERROR_MESSAGE)
            callback?.onCallback(
                null,
                GamebaseError.newErrorWithAppendMessage(DOMAIN, TERMS_URL_ERROR, TERMS_URL_ERROR_MESSAGE)
            )
            return
        }

        if (webViewShown.get()) {
            Logger.w(
                TAG,
                "Close terms view : " + WEBVIEW_ALREADY_SHOWN_MESSAGE
            )
            callback?.onCallback(
                null,
                GamebaseError.newErrorWithAppendMessage(DOMAIN, WEBVIEW_ALREADY_SHOWN_ERROR, WEBVIEW_ALREADY_SHOWN_MESSAGE)
            )
            return
        }

        webViewShown.set(true)

        // Builds a fixed-size popup with no navigation bar. Font size is fixed only when the
        // configuration asks for it, and a null configuration means not fixed.
        val webViewConfiguration: GamebaseWebViewConfiguration =
            GamebaseWebViewConfiguration.newBuilder()
                .setStyle(1)
                .setPopupCalcRule(1)
                .setPopupWidthDp(340)
                .setPopupHeightDp(286)
                .setNavigationBarVisible(false)
                .enableFixedFontSize(configuration?.isFixedFontSize ?: false)
                .build()
        // Dismissal goes to onWebViewDismissed, and redirects go to handleWebViewClose, which acts
        // only on URLs containing the agreed-terms scheme.
        Gamebase.WebView.showWebView(
            activity,
            this.termsUrl.get()!!,
            webViewConfiguration,
            { e -> onWebViewDismissed(callback, e) },
            listOf(SCHEME_WEBVIEW_CLOSE),
            { s, e -> handleWebViewClose(SCHEME_AGREED_TERMS, callback, activity, s, e) }
        )
    }

    /**
     * Reports only failures, because a successful agreement is answered by onTermsApplied. The
     * shown flag is cleared in either case.
     */
    private fun onWebViewDismissed(
        callback: GamebaseDataCallback<GamebaseDataContainer?>?,
        e: GamebaseException?
    ) {
        if (!Gamebase.isSuccess(e)) {
            callback?.onCallback(null, e)
        }
        webViewShown.set(false)
    }

    private fun handleWebViewClose(
        schemeAgreedTerms: String,
        callback: GamebaseDataCallback<GamebaseDataContainer?>?,
        activity: Activity,
        redirectUrl: String?,
        e: GamebaseException?
    ) {
        // A failed or empty redirect is dropped without invoking the callback.
        if (!Gamebase.isSuccess(e) || redirectUrl.isNullOrEmpty()) {
            return
        }

        if (redirectUrl.contains(schemeAgreedTerms)) {
            try {
                // Parsing URL
                val query = URI(redirectUrl).query
                // Each parameter is split at its first "=", and one without "=" gets an empty value.
                // Any other parse error lands in the catch below, and the callback is then never
                // invoked.
                val params = query.split("&").map {
                    val p = it.split("=", limit = 2)
                    Pair(p[0], p.getOrElse(1) { "" })
                }

                val agreePush = params.firstOrNull { (key, _) -> key == "agreepush" }?.second
                val showTermsFlag = params.firstOrNull { (key, _) -> key == "showtermsflag" }?.second
                // A missing key gives -1, and a non-numeric value throws, so the catch swallows it
                // and no callback follows.
                val termsSeq = params.firstOrNull { (key, _) -> key == "termsseq" }?.second?.toInt()
                    ?: -1
                val termsVersion =
                    params.firstOrNull { (key, _) -> key == "termsversion" }?.second ?: ""
                // The value is decoded before being parsed as a JSON object, and an absent key
                // becomes an empty object.
                val queryTerms = params.firstOrNull { (key, _) -> key == "queryterms" }?.second?.let {
                    decodeUrl(it)
                } ?: JSONObject().toString()
                val contents = JSONObject(queryTerms)
                Logger.v(TAG, "agreePush : $agreePush")
                Logger.v(TAG, "showTermsFlag : $showTermsFlag")
                Logger.v(TAG, "termsSeq : $termsSeq")
                Logger.v(TAG, "termsVersion : $termsVersion")
                Logger.v(TAG, "queryTerms : $queryTerms")
                Logger.v(TAG, "contents : $contents")

                // The parsed contents become the stored payload, and the result is handled by
                // onTermsApplied.
                applyTermsUpdate(
                    termsSeq,
                    termsVersion,
                    contents,
                    GamebaseCallback { exception ->
                        onTermsApplied(showTermsFlag, agreePush, callback, activity, exception)
                    }
                )
            } catch (e: Exception) {
            }
        }
    }

    /**
     * With a logged-in user this runs after onAgreeTermsResult has already cleared showTermsFlag,
     * so a "true" from the redirect sets it again. Any value other than "true" or "false" leaves
     * the flag unchanged.
     */
    private fun onTermsApplied(
        showTermsFlag: String?,
        agreePush: String?,
        callback: GamebaseDataCallback<GamebaseDataContainer?>?,
        activity: Activity,
        e: GamebaseException?
    ) {
        if (Gamebase.isSuccess(e)) {
            if (showTermsFlag == "true") {
                this.showTermsFlag.set(true)
            } else if (showTermsFlag == "false") {
                this.showTermsFlag.set(false)
            }
            // On success the container also carries agreePush and, when it can be parsed, a
            // pushConfiguration object.
            val container = buildResultContainer(true, agreePush = agreePush)
            Logger.v(TAG, "GamebaseDataContainer : $container")
            callback?.onCallback(container, null)
        } else {
            callback?.onCallback(null, e)
        }
        // Closed on success and on failure. The dismiss handler then clears webViewShown.
        Gamebase.WebView.closeWebView(activity)
    }

    /**
     * Sends the current user ID, which may be null. The response must hold a "terms" key, because
     * JSONObject.getString throws when it is missing.
     */
    fun queryTerms(callback: GamebaseDataCallback<GamebaseQueryTermsResult?>?) {
        // Create coroutine launcher for running queryTermsRequest(), and start the coroutine
        CoroutineLauncher.launch("suspendQueryTermsRequest()") {
            val (response, result) = queryTermsRequest(webSocket, Gamebase.getUserID())
            if (!Gamebase.isSuccess(result)) {
                callback?.onCallback(null, result)
                return@launch
            }

            Logger.v(TAG, "suspendQueryTermsRequest() response : $response")
            val responseMap = JSONObject(response.toString())
            val terms = responseMap.getString("terms")
            Logger.v(TAG, "terms : $terms")
            callback?.onCallback(GamebaseQueryTermsResult.from(terms), null)
        }
    }

    /**
     * The request payload has the shape {"contents":[{"termsContentSeq":…,"agreed":…}]}.
     */
    fun updateTerms(
        seq: Int,
        version: String,
        contentList: List<GamebaseTermsContent?>,
        callback: GamebaseCallback?
    ) {
        if (termsUpdating.get()) {
            callback?.onCallback(GamebaseError.newError(DOMAIN, TERMS_FAIL_IN_PROGRESS_YET))
            return
        }
        termsUpdating.set(true)

        // A null entry makes the !! throw inside the try, so the whole list becomes an empty
        // array. For example, [A, null] is sent as [].
        val contents = try {
            JSONArray().apply {
                contentList.forEach { content ->
                    val jsonObject = JSONObject().apply {
                        put("termsContentSeq", content!!.termsContentSeq)
                        put("agreed", content.agreed)
                    }
                    put(jsonObject)
                }
            }
        } catch (e: Exception) {
            JSONArray()
        }

        val jsonObject = JSONObject().put("contents", contents)
        // onUpdateTermsResult clears termsUpdating even on the no-user path, where the callback
        // runs before applyTermsUpdate returns.
        applyTermsUpdate(seq, version, jsonObject, GamebaseCallback { e -> onUpdateTermsResult(callback, e) })
    }

    private fun onUpdateTermsResult(callback: GamebaseCallback?, e: GamebaseException?) {
        termsUpdating.set(false)
        callback?.onCallback(e)
    }

    /**
     * Seq, version and payload are recorded in memory first, so a later onTokenResult can send
     * them if no user is logged in yet.
     */
    fun applyTermsUpdate(seq: Int, version: String, payload: JSONObject, callback: GamebaseCallback?) {
        termsSeq.set(seq)
        termsVersion.set(version)
        updatePayload.set(payload.toString())

        // If userId is empty, save payload and pass the TermsUpdate to caller as result of "update"
        // The data will be sent after a user is logged in and onTokenResult() is called
        val userId = Gamebase.getUserID()
        if (userId == null || userId.isEmpty()) {
            PreferencesUtil.putEncryptedInt(PREFS_TERMS_SEQ, termsSeq.get()!!)
            PreferencesUtil.putEncryptedString(PREFS_TERMS_VERSION, termsVersion.get())
            PreferencesUtil.putEncryptedString(PREFS_UPDATE_PAYLOAD, updatePayload.get())
            callback?.onCallback(null)
            return
        }

        // Otherwise try to update and will report a result to the user
        requestUpdateTerms(webSocket, seq, userId!!, payload, GamebaseCallback { e -> onAgreeTermsResult(callback, e) })
    }

    /**
     * Only the version is persisted after success, so it outlives the seq and payload, which
     * requestUpdateTerms clears.
     */
    private fun onAgreeTermsResult(callback: GamebaseCallback?, e: GamebaseException?) {
        if (Gamebase.isSuccess(e)) {
            // After a successful agreement, showTermsView without force returns isTermsUIOpened =
            // false. Seq and payload are cleared in requestUpdateTerms.
            showTermsFlag.set(false)
            PreferencesUtil.putEncryptedString(PREFS_TERMS_VERSION, termsVersion.get())
        }
        callback?.onCallback(e)
    }

    /**
     * Example: with agreePush present the result is
     * {"isTermsUIOpened":true,"agreePush":…,"pushConfiguration":{…}}, and pushConfiguration is
     * added only when PushConfiguration.from returns non-null.
     */
    private fun buildResultContainer(
        isTermsUiOpened: Boolean,
        agreePush: String? = null,
    ): GamebaseDataContainer {
        val json = JSONObject()
            .put("isTermsUIOpened", isTermsUiOpened)

        if (agreePush != null) {
            json.put("agreePush", agreePush)

            GamebaseDataContainer(json.toString()).let { container ->
                PushConfiguration.from(container)?.let { pushConfiguration ->
                    JSONObject().apply {
                        put("pushEnabled", pushConfiguration.pushEnabled)
                        put("adAgreement", pushConfiguration.adAgreement)
                        put("adAgreementNight", pushConfiguration.adAgreementNight)
                    }.also { json.put("pushConfiguration", it) }
                }
            }
        }

        return GamebaseDataContainer(json.toString())
    }

    /**
     * The coroutine stays suspended until QueryTermsCallback resumes the continuation with the
     * response and error pair.
     */
    private suspend fun queryTermsRequest(
        webSocket: GamebaseContext,
        userId: String?
    ): DataOutcome<String?, GamebaseException?> = suspendCoroutine { continuation ->
        Logger.v(TAG, "suspendQueryTermsRequest()")

        val request = QueryTermsRequest(userId)
        webSocket.request(request, QueryTermsCallback(continuation, request))
    }

    /**
     * Returns the request's exception once UpdateTermsCallback resumes the continuation.
     */
    private suspend fun updateTermsRequest(
        webSocket: GamebaseContext,
        termsSeq: Int,
        userId: String,
        contents: JSONObject
    ): GamebaseException? = suspendCoroutine { continuation ->
        Logger.v(TAG, "suspendUpdateTermsRequest($userId, $contents)")

        val request = UpdateTermsRequest(termsSeq, userId, contents)
        webSocket.request(request, UpdateTermsCallback(continuation, request))
    }

    /**
     * Force wins. Otherwise the launching or agreement flag decides, so false with no force means
     * the view is not shown.
     */
    private fun shouldShowTerms(isShowFlag: Boolean, forceShow: Boolean): Boolean {
        return if (forceShow) {
            true
        } else isShowFlag
    }

    /**
     * The callback runs before the state is cleaned up. On success the seq and payload are cleared
     * and the version is kept. On failure without a pending update, everything is kept, so the
     * next onTokenResult retries.
     */
    fun requestUpdateTerms(
        webSocket: GamebaseContext,
        termsSeq: Int,
        userId: String,
        contents:JSONObject,
        callback: GamebaseCallback? = null,
    ) {
        // Create coroutine launcher for running suspend requestUpdateTerms(), and start the coroutine
        CoroutineLauncher.launch("requestUpdateTerms()") {
            val exception = updateTermsRequest(webSocket, termsSeq, userId, contents)
            callback?.onCallback(exception)
            if (Gamebase.isSuccess(exception)) {
                PreferencesUtil.remove(PREFS_TERMS_SEQ)
                PreferencesUtil.remove(PREFS_UPDATE_PAYLOAD)
                updatePayload.set(null)
                this@TermsController.termsSeq.set(-1)
            } else {
                // Only an update given to the constructor drops all three stored values on failure
                // and reports it to listeners.
                if (pendingUpdate.get()) {
                    PreferencesUtil.remove(PREFS_TERMS_SEQ)
                    PreferencesUtil.remove(PREFS_TERMS_VERSION)
                    PreferencesUtil.remove(PREFS_UPDATE_PAYLOAD)
                    pendingUpdate.set(false)
                    notifyListeners(termsSeq, contents, exception!!)
                }
            }
        }
    }

    /**
     * Listeners that are not TermsResponseCallback are skipped. A null version is sent as "".
     */
    private fun notifyListeners(
        seq: Int,
        contents: JSONObject,
        exception: GamebaseException
    ) {
        val version = termsVersion.get() ?: ""
        listeners.filterIsInstance<TermsResponseCallback>().forEach { callback ->
            callback.onResponse(seq, version, contents, exception)
        }
    }

    /**
     * provider and error are not read. Nothing happens without a stored payload or with an empty
     * user ID, and the result reaches only listeners, and only for a pending update that fails.
     */
    override fun onTokenResult(token: AuthToken, provider: String?, error: String?) {
        val payload = updatePayload.get() ?: return
        val userId = token.userId

        if (userId.isNullOrEmpty()) {
            return
        }

        // Create coroutine launcher for updateTermsRequest(), and start the coroutine
        CoroutineLauncher.launch("onAuthTokenUpdate()") {
            val contents = JSONObject(payload)
            // The seq is read inside the coroutine, so an applyTermsUpdate that runs in between
            // changes which seq is sent with the payload captured earlier.
            requestUpdateTerms(webSocket, termsSeq.get()!!, userId, contents)
        }
    }

    /**
     * SCHEME_WEBVIEW_CLOSE is a prefix of SCHEME_AGREED_TERMS, so agreement redirects also match
     * the close-scheme list.
     */
    companion object {
        private const val TAG = "GamebaseTerms"
        private const val DOMAIN = "com.pridalio.android.gamebase.terms.GamebaseTerms"
        private const val TERMS_URL_ERROR = 2001
        private const val TERMS_FAIL_IN_PROGRESS_YET = 6924
        private const val WEBVIEW_ALREADY_SHOWN_ERROR = 6925
        private const val TERMS_URL_ERROR_MESSAGE =
            "'showTermsFlag' is false or\n'launchingInfo' is null or\nthe 'termsUrl' is not exist in 'launching.app.termsService'."
        private const val WEBVIEW_ALREADY_SHOWN_MESSAGE =
            "Gamebase Terms WebView is already shown. Try to make and show it again. The multiple web views are not allowed."
        private const val PREFS_TERMS_SEQ = "terms_sequence"
        private const val PREFS_TERMS_VERSION = "terms_version"
        private const val PREFS_UPDATE_PAYLOAD = "terms_update_payload"
        private const val SCHEME_AGREED_TERMS = "gamebase://termsclose"
        private const val SCHEME_WEBVIEW_CLOSE = "gamebase://"
    }
}
