/*
 * Carries the terms sequence, the version and the per-content agreement flags for an update.
 * Builder keeps mutable copies of the three values, so callers can change them between newBuilder
 * and build. build passes on the contents list reference itself.
 */
package com.pridalio.android.gamebase.terms.data

import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.ValueObject

data class GamebaseUpdateTermsConfiguration(
    val termsSeq: Int,
    val termsVersion: String,
    val contents: List<GamebaseTermsContent>
) : ValueObject() {
    override fun toString(): String {
        return super.toJsonString() ?: "null"
    }

    @Keep
    class Builder(
        var termsSeq: Int,
        var termsVersion: String,
        var contents: List<GamebaseTermsContent>
    ) {
        fun build(): GamebaseUpdateTermsConfiguration {
            return GamebaseUpdateTermsConfiguration(
                termsSeq = this.termsSeq,
                termsVersion = this.termsVersion,
                contents = this.contents
            )
        }
    }

    companion object {
        @Keep
        @JvmStatic
        fun newBuilder(termsSeq: Int, termsVersion: String, contents: List<GamebaseTermsContent>) =
            GamebaseUpdateTermsConfiguration.Builder(termsSeq, termsVersion, contents)
    }
}
