/*
 * Looks up key in the application's manifest meta-data bundle. On a hit, readFallbackValue returns
 * the value paired with null. It returns the caller's default paired with a parameter error (code
 * 3) when the bundle is unreadable, the key is absent or the value's type does not fit.
 * readFallbackResourceValue wraps the String case as a ResourceValue.
 */
package com.pridalio.android.gamebase.base.config

import android.content.Context
import android.content.pm.PackageManager
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

/**
 * Reads a setting from the app manifest's meta-data, where PrimaryValueReader finds none.
 */
object FallbackValueReader {
    private const val TAG = "FallbackValueReader"

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    fun <T> readFallbackValue(context: Context, key: String, defaultValue: T, showLog: Boolean): Pair<T, GamebaseException?> {
        val metaData = try {
            // Without GET_META_DATA, the returned ApplicationInfo carries no meta-data bundle.
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        } catch (e: Exception) {
            // Any failure of the lookup is treated as having no meta-data, which leads to the
            // default-and-error result below.
            null
        }
        val value = metaData?.get(key)
        // A Boolean default needs a Boolean value. Any other default, including null, needs a
        // String, so an integer meta-data value counts as not defined.
        val typeMatches = if (defaultValue is Boolean) value is Boolean else value is String
        if (value == null || !typeMatches) {
            if (showLog) Logger.d(TAG, "'$key' is not defined in the manifest meta-data.")
            return Pair(defaultValue, GamebaseError.newErrorWithAppendMessage(TAG, 3, "'$key' is not defined in the manifest meta-data."))
        }
        if (showLog) Logger.d(TAG, "'$key' = $value")
        return Pair(value as T, null)
    }

    fun readFallbackResourceValue(context: Context, key: ResourceValue.StringValue, showLog: Boolean): ResourceValue {
        // The null String default selects the String branch. For example, meta-data "abc" gives
        // StringValue("abc"), and a missing key gives None.
        val (value, error) = readFallbackValue(context, key.value, null as String?, showLog)
        return if (error == null && value != null) ResourceValue.StringValue(value) else ResourceValue.None
    }
}
