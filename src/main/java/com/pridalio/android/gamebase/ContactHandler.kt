/*
 * Builds customer-service contact URLs from the launching values and shows them in one Gamebase
 * web view at a time. Launching updates store the base URL and related values. Each open first
 * claims the webViewShown flag, then suspends on a URL request, then shows the web view. The flag
 * is released when the view closes or when the URL cannot be obtained. A URL combines system and
 * configuration parameters with ticket parameters, which come either from a ticket issued here for
 * the logged-in user or from one the caller supplies.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermTicketInfoForContact
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.coroutine.CoroutineLauncher
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.callback2.invokeCallback
import com.pridalio.android.gamebase.callback2.invokeDataCallback
import com.pridalio.android.gamebase.contact.ContactConfiguration
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.core.LanguageBase
import com.pridalio.android.gamebase.ticket.ShortTermTicketIssuer
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.cancel
import org.json.JSONObject

class ContactHandler(private val mWebSocket: GamebaseContext) : LanguageBase() {

    /**
     * Set only by onLaunchingInfoUpdate and null before it; csUrl is the base of every built URL,
     * and all three decide whether requestContactUrl issues a ticket.
     */
    private var csType: String? = null
    private var csUrl: String? = null
    private var csInfo: String? = null
    /**
     * True from the start of an open until its close callback runs; cleared again when getting the
     * URL fails.
     */
    val webViewShown: AtomicBoolean = AtomicBoolean(false)

    /**
     * Replaces all three values on each launching update; buildContactUrl reads csUrl when it
     * runs, so a later open uses the newest value.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        this.csType = launchingInfo.csType
        this.csUrl = launchingInfo.csUrl
        this.csInfo = launchingInfo.csInfo
    }

    /**
     * Issues a ticket here when the user is logged in and the launching values pass the check,
     * then opens the view.
     */
    fun openContact(activity: Activity, configuration: ContactConfiguration, onCloseCallback: GamebaseCallback) {
        val requestUrl: (GamebaseDataCallback<String>) -> Unit = { callback -> requestContactUrl(configuration, callback) }
        openContactInternal(activity, requestUrl, onCloseCallback)
    }

    /**
     * Same as openContact, but puts the caller's ticket, purpose and userId into the URL without
     * issuing a ticket or checking login.
     */
    fun openContactWithTicket(activity: Activity, configuration: ContactConfiguration, shortTermsTicketInfoForContact: ShortTermTicketInfoForContact, onCloseCallback: GamebaseCallback) {
        val requestUrl: (GamebaseDataCallback<String>) -> Unit = { callback -> requestContactURL(configuration, shortTermsTicketInfoForContact, callback) }
        openContactInternal(activity, requestUrl, onCloseCallback)
    }

    /**
     * Runs in a launched coroutine and reports back only through onCloseCallback: after a rejected
     * second open, after a failed URL request, or when the shown view closes.
     */
    private fun openContactInternal(activity: Activity, requestURL: (GamebaseDataCallback<String>) -> Unit, onCloseCallback: GamebaseCallback) {
        CoroutineLauncher.launch("GamebaseContact.openContactInternal") {
            // A second open while a view is opening or shown does not show anything; its callback
            // gets error 6913.
            if (!webViewShown.compareAndSet(false, true)) {
                Logger.w(TAG, "Close contact view : Gamebase Contact WebView is already shown. Try to make and show it again. The multiple web views are not allowed.")
                invokeCallback(onCloseCallback, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseContact", 6913, "Gamebase Contact WebView is already shown. Try to make and show it again. The multiple web views are not allowed."))
                cancel()
                return@launch
            }

            // Turns the callback-based URL request into a suspend call that resumes with the URL
            // and error as a pair; the flag stays set while waiting, so a parallel open is
            // rejected.
            val (contactUrl, contactError) = suspendCoroutine<Pair<String?, GamebaseException?>> { continuation ->
                requestURL(ContinuationDataCallback<String>(continuation))
            }

            if (!Gamebase.isSuccess(contactError)) {
                // Released before the callback so the caller may retry from inside it.
                webViewShown.set(false)
                Logger.w(TAG, "Close contact view : $contactError")
                invokeCallback(onCloseCallback, contactError)
                cancel()
                return@launch
            }

            // Uses default web view settings; the URL is taken as non-null because the error check
            // above passed.
            val gamebaseWebViewConfiguration = GamebaseWebViewConfiguration.Builder().build()
            Gamebase.WebView.showWebView(
                activity,
                contactUrl!!,
                gamebaseWebViewConfiguration,
                { error -> onContactClosed(onCloseCallback, error) },
                null,
                null
            )
        }
    }

    private fun onContactClosed(onCloseCallback: GamebaseCallback, error: GamebaseException?) {
        // Cleared before the callback so a new open started from onCloseCallback is not rejected
        // as a duplicate.
        webViewShown.set(false)

        Logger.w(TAG, "Close contact view" + if (error == null) " : succeeded" else " : $error")
        invokeCallback(onCloseCallback, error)
    }

    /**
     * Builds the URL for openContact and can also be called on its own. The callback gets the URL,
     * error 6912 wrapping a failed ticket issue, or the error from buildContactUrl.
     */
    fun requestContactUrl(configuration: ContactConfiguration, callback: GamebaseDataCallback<String>) {
        Logger.d(TAG, "requestContactURL(" + configuration.userName + ")")

        CoroutineLauncher.launch("GamebaseContact.requestContactURL") {
            val userId = Gamebase.getUserID()
            val paramsForCustomerServiceURL = HashMap<String, String>()
            // A ticket is issued only to a logged-in user and when this check passes; otherwise the
            // URL carries no ticket, purpose or userId.
            if (!userId.isNullOrEmpty() && ContactUrlHelper.isRequestValid(csType, csUrl, csInfo)) {
                // The ticket is requested with the same purpose that is later sent as the purpose
                // parameter.
                val shortTermsTicketRequestInfo = ShortTermsTicketRequestInfo(userId, "openContact", 10)

                val (shortTermTicket, shortTermTicketError) = ShortTermTicketIssuer.issueShortTermTicketAlt(mWebSocket, shortTermsTicketRequestInfo)

                if (!Gamebase.isSuccess(shortTermTicketError)) {
                    Logger.d(TAG, "CS URL error : $shortTermTicketError")
                    invokeDataCallback(callback, null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseContact", 6912, shortTermTicketError))
                    cancel()
                    return@launch
                }

                // The non-null assertion relies on the issue having reported success.
                paramsForCustomerServiceURL["ticket"] = shortTermTicket!!
                paramsForCustomerServiceURL["purpose"] = "openContact"
                paramsForCustomerServiceURL["userId"] = userId
            }

            buildContactUrl(csType, configuration, paramsForCustomerServiceURL) { url, error ->
                callback.onCallback(url, error)
            }
        }
    }

    /**
     * Does no user check and runs on the caller's thread until buildContactUrl launches its
     * coroutine, so an empty base URL reports 6911 before this returns.
     */
    fun requestContactURL(configuration: ContactConfiguration, shortTermsTicketInfoForContact: ShortTermTicketInfoForContact, callback: GamebaseDataCallback<String>) {
        Logger.d(TAG, "requestContactURL(" + configuration.userName + ")")

        val paramsForCustomerServiceURL = HashMap<String, String>()
        paramsForCustomerServiceURL["ticket"] = shortTermsTicketInfoForContact.ticket
        paramsForCustomerServiceURL["purpose"] = shortTermsTicketInfoForContact.purpose
        paramsForCustomerServiceURL["userId"] = shortTermsTicketInfoForContact.userId
        buildContactUrl(csType, configuration, paramsForCustomerServiceURL) { url, error ->
            callback.onCallback(url, error)
        }
    }

    /**
     * Later puts overwrite earlier ones with the same key, so precedence runs: helper-built
     * parameters, then the ticket entries, then encoded additionalParameters, then userName.
     * Example: an additionalParameters entry userId=a replaces a ticket entry userId=b if its key
     * encodes unchanged.
     */
    private fun buildContactUrl(csType: String?, configuration: ContactConfiguration, additionalParams: Map<String, String>, callback: GamebaseDataCallback<String>) {
        var csUrl: String? = null
        val additionalUrlSuffix = configuration.additionalURL

        if (additionalUrlSuffix != null) {
            // The suffix is appended to the stored base URL as plain text, with no separator
            // added.
            csUrl = this.csUrl + additionalUrlSuffix
        }
        // Without a suffix, the stored base URL is used as it is.
        csUrl = csUrl ?: this.csUrl

        // Reports error 6911 through a direct onCallback call and returns without launching a
        // coroutine.
        if (csUrl.isNullOrEmpty()) {
            Logger.w(TAG, "CS URL error : LaunchingInfo is null or the 'Customer Service URL' is not set on Gamebase console.")
            callback.onCallback(
                null,
                GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.GamebaseContact",
                    6911,
                    "LaunchingInfo is null or the 'Customer Service URL' is not set on Gamebase console."
                )
            )
            return
        }

        CoroutineLauncher.launch("GamebaseContact.requestContactURLInternal") {
            val gamebaseSystemInfo = GamebaseSystemInfo.getInstance()
            // The returned map is added to below, so it is mutable.
            val baseParams = ContactUrlHelper.buildContactParams(csType, gamebaseSystemInfo, configuration)
            baseParams.putAll(additionalParams)

            val additionalParameters = configuration.additionalParameters
            val filteredAdditionalParams = LinkedHashMap<String, String>()

            // Entries without a key are dropped
            for ((key, value) in additionalParameters) {
                if (!key.isNullOrEmpty()) {
                    filteredAdditionalParams[key] = value
                }
            }

            val encodedAdditionalParams = filteredAdditionalParams.map { (key, value) ->
                val safeValue = if (value.isNullOrEmpty()) "" else value
                ContactUrlHelper.encodeUrlValue(key) to ContactUrlHelper.encodeUrlValue(safeValue)
            }
            baseParams.putAll(encodedAdditionalParams)

            // Omitted entirely when userName is null.
            configuration.userName?.let { userName ->
                baseParams["userName"] = ContactUrlHelper.encodeUrlValue(userName)
            }

            val finalUrl = ContactUrlHelper.appendQueryString(csUrl, ContactUrlHelper.joinQueryParams(baseParams))

            // Only the base URL is logged, not the query that carries the ticket.
            Logger.d(TAG, "CS URL : $csUrl")

            // An over-long URL is only reported; it is still returned below.
            if (finalUrl.length > 7446) {
                StabilityLogHelper.logInternalReport(
                    "GamebaseContact.requestContactURLInternal",
                    "Request URL is too long.",
                    null,
                    JSONObject().put("URL", finalUrl).put("length", finalUrl.length)
                )
            }
            // Success is delivered through invokeDataCallback, unlike the 6911 path above.
            invokeDataCallback(callback, finalUrl, null)
        }
    }

    companion object {
        private const val TAG = "GamebaseContact"
    }
}
