/*
 * Claims a custom-scheme URL whenever the activity, web view and URL are all present, without
 * inspecting the URL or acting on it. The handler has no state, so parceling writes nothing and
 * restoring builds a new instance.
 */
package com.pridalio.android.gamebase.protocol

import android.app.Activity
import android.os.Parcel
import android.os.Parcelable
import android.webkit.WebView
import com.pridalio.android.gamebase.base.web.WebViewProtocol

internal class TermsCloseHandler() : WebViewProtocol {
    override fun shouldHandleCustomScheme(activity: Activity?, view: WebView?, url: String?): Boolean {
        // Returns true for any non-empty URL, whatever its scheme or query.
        return (activity != null && view != null && !url.isNullOrEmpty())
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) { }

    companion object CREATOR : Parcelable.Creator<TermsCloseHandler> {
        internal const val SCHEME = "gamebase"

        internal const val TERMS_CLOSE_ACTION = "termsclose"

        override fun createFromParcel(parcel: Parcel): TermsCloseHandler {
            return TermsCloseHandler()
        }

        override fun newArray(size: Int): Array<out TermsCloseHandler?> {
            return arrayOfNulls(size)
        }
    }
}
