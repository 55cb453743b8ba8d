/*
 * Describes one terms content item returned by a query, including whether it is required and
 * already agreed. toString emits JSON, or the text "null" when serialization returns null.
 */
package com.pridalio.android.gamebase.terms.data

import com.pridalio.android.gamebase.base.ValueObject

data class GamebaseTermsContentDetail(
    val termsContentSeq: Int = -1,
    val name: String?,
    val required: Boolean,
    val agreePush: String?,
    val agreed: Boolean,
    val node1DepthPosition: Int = -1,
    val node2DepthPosition: Int = -1,
    val detailPageUrl: String?
) : ValueObject() {
    override fun toString(): String {
        return super.toJsonString() ?: "null"
    }
}
