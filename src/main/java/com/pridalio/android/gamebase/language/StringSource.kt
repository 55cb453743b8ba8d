package com.pridalio.android.gamebase.language

import android.content.Context

/**
 * A source of the raw JSON of localized strings (or of other SDK settings); null when it cannot
 * be read.
 */
internal interface StringSource {
    /**
     * logOnFailure false keeps a failed load silent; loadString logs unless told otherwise.
     */
    fun load(context: Context, target: String, logOnFailure: Boolean): String?

    fun loadString(context: Context, target: String, logOnFailure: Boolean = true): String? =
        load(context, target, logOnFailure)
}
