package com.pridalio.android.gamebase.base.config

import android.content.Context
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

/**
 * Reads a setting from the app's resources (a bool resource for a Boolean default, a string
 * otherwise). A setting that is not defined gives the default with an error.
 */
object PrimaryValueReader {
    private const val TAG = "PrimaryValueReader"

    @Suppress("UNCHECKED_CAST")
    fun <T> readValue(context: Context, key: String, defaultValue: T, showLog: Boolean): Pair<T, GamebaseException?> {
        val res = context.resources
        // The default's type picks the resource type: bool for a Boolean, and string for anything
        // else, a null default included.
        val isBoolean = defaultValue is Boolean
        val id = res.getIdentifier(key, if (isBoolean) "bool" else "string", context.packageName)
        // An id of 0 means this package has no resource of that name and type, so the default
        // comes back with error code 3.
        if (id == 0) {
            if (showLog) Logger.d(TAG, "'$key' is not defined in the resources.")
            return Pair(defaultValue, GamebaseError.newErrorWithAppendMessage(TAG, 3, "'$key' is not defined in the resources."))
        }
        val value: Any = if (isBoolean) res.getBoolean(id) else res.getString(id)
        if (showLog) Logger.d(TAG, "'$key' = $value")
        return Pair(value as T, null)
    }

    fun readResourceValue(context: Context, key: ResourceValue.StringValue, showLog: Boolean): ResourceValue {
        // A null String default makes the lookup look for a string resource.
        val (value, error) = readValue(context, key.value, null as String?, showLog)
        // A missing resource gives None, not an empty string.
        return if (error == null && value != null) ResourceValue.StringValue(value) else ResourceValue.None
    }
}
