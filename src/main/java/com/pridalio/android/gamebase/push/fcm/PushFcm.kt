/*
 * Reports this FCM module's adapter version and checks that every string resource named in the
 * app's manifest meta-data exists. validate returns an error for the first missing name, and null
 * when all names resolve or none are configured.
 */
package com.pridalio.android.gamebase.push.fcm

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.Utility
import com.pridalio.android.gamebase.base.push.Pushable

@Keep
object PushFcm : Pushable {

    /**
     * PushAdapter.initialize reads this value and reports when it differs from the SDK version,
     * ignoring case.
     */
    override fun getAdapterVersion(): String {
        return "2.39.0"
    }

    /**
     * Names are split on commas without trimming, so "a, b" looks up " b". A zero resource id
     * fails with code 5999, and any exception while reading package info is wrapped with the same
     * code.
     */
    override fun validate(context: Context): GamebaseException? {
        return try {
            val info: ApplicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // Names of string resources that must exist, comma separated; an absent key (or an app
            // with no meta-data at all) skips the check and returns null.
            val values = info.metaData?.getString("com.gamebase.sdk.push.firebase.resources_validate")
            values?.split(",")?.forEach {
                val resId = Utility.getResourceId(context, it, "string")
                if (!Utility.isNonZero(resId)) {
                    return GamebaseError.newErrorWithAppendMessage(PushFcm::class.java.name, 5999, "While using the Push-FCM module, the '$it' value is not defined.")
                }

            }
            null
        } catch (e: Exception) {
            GamebaseException(PushFcm::class.java.name, 5999, e)
        }
    }
}
