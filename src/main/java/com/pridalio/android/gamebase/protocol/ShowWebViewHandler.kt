/*
 * Extracts and decodes the first "link" query parameter just as the browser handler does, but
 * shows the link inside Gamebase's own web view, configured with the style held by this handler.
 * The style is the handler's only state and survives parceling. writeToParcel stores it in a
 * Bundle under a private key, and createFromParcel reads it back from that Bundle. When no Bundle
 * can be read, restoring falls back to style 0.
 */
package com.pridalio.android.gamebase.protocol

import android.app.Activity
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.webkit.WebView
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseWebViewConfiguration
import com.pridalio.android.gamebase.base.web.WebViewProtocol
import java.net.URI
import java.net.URLDecoder

/**
 * style defaults to 0, which is also what a restored handler gets when the parcel has no bundle.
 */
internal class ShowWebViewHandler(private val style: Int = 0) : WebViewProtocol {
    override fun shouldHandleCustomScheme(activity: Activity?, view: WebView?, url: String?): Boolean {
        if (activity == null || view == null || url.isNullOrEmpty()) return false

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
                val configuration = GamebaseWebViewConfiguration
                    .newBuilder()
                    .apply {
                        // Only styles 0 and 1 are applied; any other value keeps the builder's default.
                        when (style) {
                            0 -> setStyle(0)
                            1 -> setStyle(1)
                            else -> { }
                        }
                    }
                    .build()

                // The configuration is built fresh on each call, so the web view always uses the
                // style this handler was created or restored with.
                Gamebase.WebView.showWebView(activity, decodeUrl(encodedUrl), configuration)

                // Non-local return from shouldHandleCustomScheme; the elvis below only runs when
                // no link was found.
                return true
            }
            ?: return false
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes exactly one Bundle, which createFromParcel must read back with readBundle;
        // changing what is written here needs the same change there.
        dest?.let { parcel ->
            parcel.writeBundle(Bundle().apply {
                putInt(WEBVIEW_STYLE , style)
            })
        }
    }

    companion object CREATOR : Parcelable.Creator<ShowWebViewHandler> {
        internal const val SCHEME = "gamebase"

        internal const val SHOW_WEBVIEW_ACTION = "showwebview"

        /**
         * Key shared by writeToParcel and createFromParcel to store the style inside the Bundle.
         */
        private const val WEBVIEW_STYLE = "webview_style"

        override fun createFromParcel(parcel: Parcel): ShowWebViewHandler {
            return parcel
                .readBundle(ShowWebViewHandler::class.java.classLoader)
                ?.let { savedState ->
                    val style = savedState.getInt(WEBVIEW_STYLE)
                    ShowWebViewHandler(style)
                }
                ?: ShowWebViewHandler()
        }

        override fun newArray(size: Int): Array<out ShowWebViewHandler?> {
            return arrayOfNulls(size)
        }

        private fun decodeUrl(encodedUrl : String): String {
            return URLDecoder.decode(encodedUrl, "utf-8")
        }
    }
}
