/*
 * Handles a custom-scheme URL from a web view by reading its query string, taking the value of the
 * first "link" parameter, URL-decoding it and opening the result in an external browser through
 * Gamebase.WebView. The handler keeps no state, so writeToParcel writes nothing and the creator
 * simply builds a fresh instance.
 */
package com.pridalio.android.gamebase.protocol

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import android.webkit.WebView
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.web.WebViewProtocol
import java.net.URI
import java.net.URLDecoder

internal class OpenBrowserHandler() : WebViewProtocol {
    override fun shouldHandleCustomScheme(activity: Activity?, view: WebView?, url: String?): Boolean {
        // Missing arguments are reported as not handled, so nothing is opened.
        if (activity == null || view == null || url.isNullOrEmpty()) return false

        // rawQuery keeps percent-escapes, so an encoded & or = inside the link does not split it;
        // decoding happens only after the link is picked out.
        return url
            .run { URI(this) }
            .rawQuery
            ?.split("&")
            ?.filter { param -> param.contains("=") }
            ?.map { param -> param.split("=").let { it[0] to it[1] } }
            ?.firstOrNull { pair ->
                pair.first == "link"
            }
            ?.second
            ?.let { encodedUrl ->
                Gamebase.WebView.openWebBrowser(activity, decodeUrl(encodedUrl))
                // let is inline, so this return leaves shouldHandleCustomScheme itself; a null at
                // any earlier step (no query, no link) falls through to return false.
                return true
            }
            ?: return false
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) { }

    companion object CREATOR : Parcelable.Creator<OpenBrowserHandler> {
        internal const val SCHEME = "gamebase"

        internal const val OPEN_BROWSER_ACTION = "openbrowser"

        override fun createFromParcel(parcel: Parcel): OpenBrowserHandler {
            return OpenBrowserHandler()
        }

        override fun newArray(size: Int): Array<out OpenBrowserHandler?> {
            return arrayOfNulls(size)
        }

        /**
         * URLDecoder turns "+" into a space and throws IllegalArgumentException on a malformed %
         * escape, which is not caught here.
         */
        private fun decodeUrl(encodedUrl : String): String {
            return URLDecoder.decode(encodedUrl, "utf-8")
        }
    }
}
