/*
 * Handles a contact deep link from a WebView. Parameters are read from the link's query, a
 * short-term ticket is issued, the registered ContactHandler turns it into a contact URL, and that
 * URL is shown through showWebView, openWebBrowser or the current WebView depending on type. Any
 * failure along the way goes to openWithFallback, which uses the link's fallbackUrl, else the
 * launching csUrl. requiredLoginForTicket is the only instance state: it decides whether a
 * logged-in user is needed and which ticket call runs, and it is the one value written to a
 * Parcel.
 */
package com.pridalio.android.gamebase.protocol

import android.app.Activity
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.webkit.WebView

import com.pridalio.android.gamebase.ComponentRegistry
import com.pridalio.android.gamebase.ContactHandler
import com.pridalio.android.gamebase.GamebaseContext
import com.pridalio.android.gamebase.StabilityLogHelper
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.auth.request.TicketExpirationConverter
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermTicketInfoForContact
import com.pridalio.android.gamebase.auth.ticket.data.ShortTermsTicketRequestInfo
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.coroutine.CoroutineLauncher as Dispatcher
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.web.WebViewProtocol
import com.pridalio.android.gamebase.contact.ContactConfiguration
import com.pridalio.android.gamebase.ticket.suspending.suspendIssueShortTermTicket
import com.pridalio.android.gamebase.ticket.suspending.suspendIssueShortTermTicketWithoutLogin

import java.net.URI

import org.json.JSONObject

/**
 * Defines general behavior to handle the "gamebase://opencontact" deep link.
 *
 * @param requiredLoginForTicket If true, and the user has not logged in,
 *                               it is fallbacked as specified in deep link.
 */
internal class OpenContactProtocol @JvmOverloads constructor(
    private val requiredLoginForTicket: Boolean = true
) : WebViewProtocol {

    /**
     * Checks run in a fixed order, and the first failure returns: activity and view, then URL,
     * then login when it is required, then user ID. Ticket issuing and the contact URL request
     * happen inside the block given to Dispatcher.launch, so the returned true does not reflect
     * their outcome.
     */
    override fun shouldHandleCustomScheme(
        activity: Activity?,
        view: WebView?,
        url: String?
    ): Boolean {
        val protocolName = "OpenContactProtocol.shouldHandleCustomScheme"

        // Without both, neither the fallback nor the contact page can be shown, so this case only
        // logs.
        if (activity == null || view == null) {
            Logger.w(TAG, "'activity' or 'view' is empty.")
            StabilityLogHelper.logInternalReport(
                protocolName,
                "'activity' or 'view' is empty."
            )
            return true
        }

        if (url.isNullOrEmpty()) {
            Logger.w(TAG, "'scheme' or 'defaultCsUrl' is empty.")
            StabilityLogHelper.logInternalReport(
                protocolName,
                "'scheme' or 'defaultCsUrl' is empty."
            )
            // No type is known yet, so the fallback uses loadurl and, with no fallbackUrl, only
            // the launching csUrl.
            openWithFallback(protocolName, activity, view, null, null)
            return true
        }

        // The raw deep link is attached to every later failure report.
        val payloadForLog: JSONObject = JSONObject()
            .put("scheme", url)

        val typeRawValue: String? = getQueryParameter(url, KEY_TYPE)
        // valueOf is case-sensitive and must match a constant name. type=showwebview selects
        // showwebview, while type=ShowWebView, an unknown value or no type at all falls back to
        // loadurl.
        val type: OpenContactSchemeType = typeRawValue?.let {
            try {
                OpenContactSchemeType.valueOf(it)
            } catch (e: Exception) {
                null
            }
        } ?: OpenContactSchemeType.loadurl

        // getQueryParameter returns raw percent-encoded values, so URL-like parameters are decoded
        // before use.
        val fallbackUrl: String? = getQueryParameter(url, KEY_FALLBACK_URL)?.let {
            decode(it)
        }
        // This applies only to the logged-in ticket path. With no logged-in user, the ticket
        // request is skipped and the link goes straight to the fallback.
        if (requiredLoginForTicket) {
            if (Gamebase.getUserID().isNullOrEmpty()) {
                Logger.w(TAG, "'requiredLoginForTicket' is 'true', but not logged in.")
                StabilityLogHelper.logInternalReport(
                    protocolName,
                    "'requiredLoginForTicket' is 'true', but not logged in.",
                    null,
                    payloadForLog
                )
                openWithFallback(protocolName, activity, view, type, fallbackUrl)
                return true
            }
        }

        val purpose: String = getQueryParameter(url, KEY_PURPOSE) ?: PURPOSE_OPEN_CONTACT

        // A userId in the link takes precedence over the logged-in ID. When login is not required
        // and neither exists, this check sends the link to the fallback.
        val userId: String? = getQueryParameter(url, KEY_USER_ID) ?: Gamebase.getUserID()
        if (userId.isNullOrEmpty()) {
            Logger.w(TAG, "'userId' is empty.")
            StabilityLogHelper.logInternalReport(
                protocolName,
                "'userId' is empty.",
                null,
                payloadForLog
            )
            openWithFallback(protocolName, activity, view, type, fallbackUrl)
            return true
        }

        val userName: String? = getQueryParameter(url, KEY_USER_NAME)?.let {
            decode(it)
        }

        // A missing or non-numeric expiresIn, such as expiresIn=abc, becomes 10. That value is
        // then passed through TicketExpirationConverter before it goes into the request.
        val expiresIn: Int = try {
            val expiresInRawValue: String? = getQueryParameter(url, KEY_EXPIRES_IN)
            if (expiresInRawValue != null) Integer.parseInt(expiresInRawValue) else 10
        } catch (e: Exception) {
            10
        }

        val expiration: Int = TicketExpirationConverter.convert(expiresIn)
        val ticketRequestInfo = ShortTermsTicketRequestInfo(userId, purpose, expiration)

        Dispatcher.launch(
            protocolName
        ) {
            val appContext: GamebaseContext = GamebaseContext.getInstance()

            // The required-login flag picks which issuing call runs. Each call yields a ticket and
            // an error, either of which may be null.
            val (ticket: String?, ticketIssueError: GamebaseException?) =
                if (requiredLoginForTicket) {
                    suspendIssueShortTermTicket(appContext, ticketRequestInfo)
                } else {
                    suspendIssueShortTermTicketWithoutLogin(appContext, ticketRequestInfo)
                }

            // A result counts only when the error check passes and the ticket is non-empty, so an
            // empty ticket with no error still falls back.
            if (Gamebase.isSuccess(ticketIssueError).not() ||
                ticket.isNullOrEmpty()
            ) {
                Logger.w(TAG, "Failed to issue short-term-ticket from OpenContactProtocol.")
                StabilityLogHelper.logInternalReport(
                    "$protocolName.suspendIssueShortTermTicket",
                    "Failed to issue short-term-ticket from OpenContactProtocol.",
                    ticketIssueError,
                    payloadForLog
                )
                openWithFallback(protocolName, activity, view, type, fallbackUrl)
                return@launch
            }

            val contactTicket: ShortTermTicketInfoForContact = ShortTermTicketInfoForContact(
                ticket, purpose, userId
            )

            // userName is set only when the link carries one.
            val contactConfiguration = ContactConfiguration.newBuilder()
                .apply {
                    userName?.let { setUserName(it) }
                }
                .build()

            // Because of the !!, a missing ContactHandler throws NullPointerException inside the
            // launched block.
            val contactHandler: ContactHandler =
                ComponentRegistry.getInstance().getContactHandler()!!
            // The callback shows the returned URL with the link's type only when there is no error
            // and the URL is non-empty. Otherwise the same fallback as above runs.
            contactHandler.requestContactURL(
                contactConfiguration, contactTicket
            ) { contactUrl, contactUrlError ->
                if (Gamebase.isSuccess(contactUrlError) &&
                    contactUrl.isNullOrEmpty().not()
                ) {
                    runSchemeAction(activity, view, type, contactUrl!!)
                } else {
                    Logger.w(TAG, "Failed to requestContactUrl from OpenContactProtocol.")
                    StabilityLogHelper.logInternalReport(
                        "$protocolName.requestContactURL",
                        "Failed to requestContactUrl from OpenContactProtocol.",
                        contactUrlError,
                        payloadForLog
                    )

                    openWithFallback(protocolName, activity, view, type, fallbackUrl)
                }
            }
        }

        return true
    }

    /**
     * Only requiredLoginForTicket is stored, wrapped in a Bundle under
     * KEY_REQUIRED_LOGIN_FOR_TICKET, matching what createFromParcel reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val bundle = Bundle().apply {
            putBoolean(KEY_REQUIRED_LOGIN_FOR_TICKET, requiredLoginForTicket)
        }
        parcel?.writeBundle(bundle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        private const val TAG = "OpenContactProtocol"

        /**
         * Scheme and host of the deep link this protocol serves.
         */
        internal const val SCHEME = "gamebase"
        internal const val HOST = "opencontact"

        /**
         * Query parameter names read from the deep link by getQueryParameter.
         */
        internal const val KEY_TYPE = "type"
        internal const val KEY_FALLBACK_URL = "fallbackUrl"
        internal const val KEY_USER_ID = "userId"
        internal const val KEY_USER_NAME = "userName"
        internal const val KEY_PURPOSE = "purpose"
        internal const val KEY_EXPIRES_IN = "expiresIn"

        private const val PURPOSE_OPEN_CONTACT = "openContact"

        private const val KEY_REQUIRED_LOGIN_FOR_TICKET = "required_login_for_ticket"

        @JvmField
        val CREATOR = object : Parcelable.Creator<OpenContactProtocol> {
            override fun createFromParcel(parcel: Parcel): OpenContactProtocol {
                val bundle = parcel.readBundle(OpenContactProtocol::class.java.classLoader)
                // Without a bundle, the protocol is rebuilt with the default, which requires
                // login.
                return if (bundle == null) {
                    OpenContactProtocol()
                } else {
                    OpenContactProtocol(bundle.getBoolean(KEY_REQUIRED_LOGIN_FOR_TICKET))
                }
            }

            override fun newArray(size: Int): Array<OpenContactProtocol?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Each branch goes through runOnUiThread, so calls made from the launched block or the
         * contact callback still touch views on the UI thread. When already on the UI thread,
         * runOnUiThread runs the action immediately.
         */
        @Suppress("ComplexMethod")
        private fun runSchemeAction(
            activity: Activity,
            view: WebView,
            type: OpenContactSchemeType,
            url: String
        ) {
            when (type) {
                OpenContactSchemeType.showwebview -> activity.runOnUiThread { showWebView(activity, url) }

                OpenContactSchemeType.openbrowser -> activity.runOnUiThread { openWebBrowser(activity, url) }

                OpenContactSchemeType.loadurl -> activity.runOnUiThread { loadContactUrl(view, url) }
            }
        }

        private fun showWebView(activity: Activity, url: String) {
            Gamebase.WebView.showWebView(activity, url)
        }

        private fun openWebBrowser(activity: Activity, url: String) {
            Gamebase.WebView.openWebBrowser(activity, url)
        }

        private fun loadContactUrl(view: WebView, url: String) {
            view.loadUrl(url)
        }

        private fun getQueryParameter(scheme: String, key: String): String? {
            val deepLink = URI(scheme)
            val rawQuery = deepLink.rawQuery ?: return null

            val allParameters = rawQuery
                .split("&")
                .filter { it.contains("=") }
                .map {
                    val divided = it.split("=")
                    Pair(divided[0], divided[1])
                }

            return allParameters.find { it.first == key }?.second
        }

        /**
         * Tries the link's fallbackUrl first, then the launching csUrl, using the given type or
         * loadurl when it is null. For example, type showwebview with an empty fallbackUrl and a
         * set csUrl shows csUrl through showWebView; with both empty, it only logs.
         */
        private fun openWithFallback(
            methodName: String,
            activity: Activity,
            view: WebView,
            type: OpenContactSchemeType?,
            fallbackUrl: String?
        ) {
            val fallbacktype = type ?: OpenContactSchemeType.loadurl

            val defaultCsUrl: String? =
                Gamebase.Launching.getLaunchingInformations().getCsUrl()
            if (fallbackUrl.isNullOrEmpty().not()) {
                runSchemeAction(activity, view, fallbacktype, fallbackUrl!!)
            } else if (defaultCsUrl.isNullOrEmpty().not()) {
                runSchemeAction(activity, view, fallbacktype, defaultCsUrl!!)
            } else {
                Logger.w(TAG, "'fallbackUrl' and 'launchingInfo.csUrl' is empty.")
                StabilityLogHelper.logInternalReport(
                    methodName,
                    "'fallbackUrl' and 'launchingInfo.csUrl' is empty."
                )
            }
        }
    }
}
