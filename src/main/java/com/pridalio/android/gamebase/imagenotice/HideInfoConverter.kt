/*
 * Holds a nullable list of hide entries whose time and type may be missing, and prints as JSON.
 */
package com.pridalio.android.gamebase.imagenotice

import com.pridalio.android.gamebase.base.ValueObject

internal data class HideInfoConverter(val hideIdList: List<InnerHideIdInfo?>?): ValueObject() {

    override fun toString(): String = toJsonString()

    class InnerHideIdInfo(
        val id: Long,
        val hideTimeMs: Long?,
        val hideType: String?
    )
}
