/*
 * Pairs one terms content's sequence with the user's agreement flag, which is the form used for an
 * update. from() copies just those two fields out of a queried GamebaseTermsContentDetail.
 */
package com.pridalio.android.gamebase.terms.data

import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.ValueObject

data class GamebaseTermsContent(
    val termsContentSeq: Int = -1,
    var agreed: Boolean
) : ValueObject() {
    override fun toString(): String {
        return super.toJsonString() ?: "null"
    }

    companion object {
        @Keep
        @JvmStatic
        fun from(termsContentDetail: GamebaseTermsContentDetail?): GamebaseTermsContent? {
            // A null detail gives null instead of a content with the default sequence of -1.
            return if (termsContentDetail == null) {
                null
            } else {
                GamebaseTermsContent(
                    termsContentSeq = termsContentDetail.termsContentSeq,
                    agreed = termsContentDetail.agreed
                )
            }
        }
    }
}
