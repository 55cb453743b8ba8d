package com.pridalio.android.gamebase.base.config

/**
 * A setting read from the app: its string value, or none when no source defines it.
 */
sealed class ResourceValue {
    data class StringValue(val value: String) : ResourceValue()

    /**
     * Stands for a setting that no source defines.
     */
    object None : ResourceValue()
}
