package com.pridalio.android.gamebase.internal.data

import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.launching.data.LaunchingStability

/**
 * Groups the alpha, beta and real stability settings into one value.
 */
data class InternalReportStability(
    val alpha: LaunchingStability,
    val beta: LaunchingStability,
    val real: LaunchingStability
) : ValueObject() {

    // Rendered as JSON instead of the generated data class form.
    override fun toString(): String {
        return toJsonString()
    }

}
