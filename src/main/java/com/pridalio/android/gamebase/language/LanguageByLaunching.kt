/*
 * Reads a default language and a device language out of a GamebaseException's extra data, where
 * they are stored as JSON text under the key "language".
 */
package com.pridalio.android.gamebase.language

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject

class LanguageByLaunching private constructor() : ValueObject() {
    var defaultLanguage: String? = null
    var deviceLanguage: String? = null

    companion object {
        private const val errorKey = "language"

        /**
         * Any exception from the lookup or the parse gives null instead of being thrown.
         */
        fun fromGamebaseException(exception: GamebaseException): LanguageByLaunching? {
            return try {
                ValueObject.fromJson(exception.getExtraString(errorKey), LanguageByLaunching::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
}
