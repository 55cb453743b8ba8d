/*
 * Records that the image notice with a given id was hidden, at what time and how. Time defaults to
 * ImageNoticeHelper's current time, and the record prints as JSON.
 */
package com.pridalio.android.gamebase.imagenotice

import com.pridalio.android.gamebase.base.ValueObject

internal data class HideIdInfo(
    val id: Long,
    val hideTimeMs: Long = ImageNoticeHelper.getCurrentTime(),
    val hideType: String = "HIDE_24_HOURS"
    ): ValueObject() {

    override fun toString(): String = toJsonString()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HideIdInfo) return false

        if (id != other.id) return false
        if (hideTimeMs != other.hideTimeMs) return false
        if (hideType != other.hideType) return false

        return true
    }

    /**
     * Hashes the same three fields that equals compares, so records that are equal also hash
     * equally.
     */
    override fun hashCode(): Int =  31 * (id.hashCode() * 31 + hideTimeMs.hashCode()) + hideType.hashCode()

}
