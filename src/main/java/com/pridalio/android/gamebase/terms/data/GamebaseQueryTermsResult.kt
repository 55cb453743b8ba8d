/*
 * Holds the result of a terms query: the sequence, version and country type of the terms, plus
 * their list of content details. It is read from JSON and written back as JSON through
 * ValueObject.
 */
package com.pridalio.android.gamebase.terms.data

import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.ValueObject

data class GamebaseQueryTermsResult(
    val termsSeq: Int,
    val termsVersion: String,
    val termsCountryType: String,
    val contents: List<GamebaseTermsContentDetail>
) : ValueObject() {
    override fun toString(): String {
        return super.toJsonString() ?: "null"
    }

    companion object {
        @Keep
        @JvmStatic
        fun from(jsonString: String?) : GamebaseQueryTermsResult? {
            // Null or empty input and any exception from JSON parsing all yield null rather than
            // throwing.
            return if (jsonString.isNullOrEmpty()) {
                null as GamebaseQueryTermsResult?
            } else {
                try {
                    ValueObject.fromJson(jsonString, GamebaseQueryTermsResult::class.java)
                } catch (e: Exception) {
                    null as GamebaseQueryTermsResult?
                }
            }
        }
    }
}
