/*
 * Turns a custom-scheme URL caught by a WebView into an intent and starts it from the hosting
 * activity. shouldHandleCustomScheme returns true on every path, including missing inputs, parse
 * failures and launch failures, which are reported through StabilityLogHelper. When no activity
 * resolves the intent, a dialog asks whether to install the app: confirming runs openDownloadGuide
 * and declining runs onCancelInstall. The class holds no state, so parceling writes nothing and
 * CREATOR simply builds a new instance.
 */
package com.pridalio.android.gamebase.protocol

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.webkit.WebView

import com.pridalio.android.gamebase.StabilityLogHelper
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.web.WebViewProtocol

/**
 * Defines general behavior to handle the deep link configured
 * for onestore.
 */
internal class OnestoreProtocol : WebViewProtocol {
    override fun shouldHandleCustomScheme(
        activity: Activity?,
        view: WebView?,
        url: String?
    ): Boolean {
        if (activity == null) {
            StabilityLogHelper.logInternalReport(
                "OnestoreProtocol.shouldHandleCustomScheme",
                "activity is null!"
            )

            return true
        }

        if (view == null) {
            StabilityLogHelper.logInternalReport(
                "OnestoreProtocol.shouldHandleCustomScheme",
                "view is null!"
            )

            return true
        }

        if (url.isNullOrEmpty()) {
            StabilityLogHelper.logInternalReport(
                "OnestoreProtocol.shouldHandleCustomScheme",
                "url is empty!"
            )

            return true
        }

        try {
            // URI_INTENT_SCHEME parses intent-style URLs together with their action, package and
            // extras; a malformed URL throws URISyntaxException, which ends in the generic catch
            // below.
            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
            if (intent != null) {
                // Adding the browsable category and dropping any component and selector named in
                // the URL means the system resolves the target only among activities that accept
                // browsable intents, not a class chosen by the link.
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                activity.startActivity(intent)
            } else {
                StabilityLogHelper.logInternalReport(
                    "OnestoreProtocol.shouldHandleCustomScheme",
                    "parsed intent is null!"
                )
            }
        } catch (e: ActivityNotFoundException) {
            // startActivity throws this when no installed activity matches. The dialog cannot be
            // cancelled by back or an outside touch, so the user must pick one of the two buttons.
            AlertDialog.Builder(activity)
                .setMessage("원스토어 설치가 필요합니다.\n원스토어를 설치하시겠습니까?")
                .setPositiveButton("확인") { thisDialog, signPressed ->
                    openDownloadGuide(activity, thisDialog, signPressed)
                }
                .setNegativeButton(
                    "취소"
                ) { thisDialog, signPressed ->
                    onCancelInstall(thisDialog, signPressed)
                }
                .setCancelable(false)
                .show()
        } catch (e: Exception) {
            // e.message may be null, which gives the text "Exception occurred. : null".
            val errorMessage = "Exception occurred. : " + e.message

            Logger.w(
                "OnestoreProtocol",
                errorMessage
            )
            StabilityLogHelper.logInternalReport(
                "OnestoreProtocol.shouldHandleCustomScheme",
                errorMessage,
                GamebaseException(
                    "com.pridalio.android.gamebase.protocol.OnestoreProtocol",
                    9999,
                    errorMessage,
                    e
                )
            )
        }

        return true
    }

    /**
     * Nothing is written because createFromParcel reads nothing back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        internal const val EMPTY = ""
        internal const val SCHEME_NAME = "onestore"

        @JvmField
        val CREATOR = object : Parcelable.Creator<OnestoreProtocol> {
            override fun createFromParcel(parcel: Parcel): OnestoreProtocol {
                return OnestoreProtocol()
            }

            override fun newArray(size: Int): Array<OnestoreProtocol?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Opens a fixed guide page with a VIEW intent. If that launch fails, for example when no
         * browser is installed, the failure is only logged.
         */
        private fun openDownloadGuide(
            activity: Activity,
            thisDialog: DialogInterface,
            signPressed: Int
        ) {
            try {
                val intent = Intent("android.intent.action.VIEW")
                intent.data = Uri.parse("https://m.onestore.co.kr/mobilepoc/etc/marketDownloadGuide.omp")
                activity.startActivity(intent)
            } catch (e: Exception) {
                Logger.w(
                    "OnestoreProtocol",
                    "원스토어 설치 페이지 이동 중 알 수 없는 오류가 발생하였습니다."
                )
            }
        }

        private fun onCancelInstall(thisDialog: DialogInterface, signPressed: Int) {
            Logger.d("OnestoreProtocol", "설치를 취소하였습니다.")
        }
    }
}
