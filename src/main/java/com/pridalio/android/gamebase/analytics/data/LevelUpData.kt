/*
 * Carries a user level and the time it was reached, which toMap exports under the keys userLevel
 * and levelUp.
 */
package com.pridalio.android.gamebase.analytics.data

import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger

class LevelUpData(
    var userLevel: Int,
    var levelUpTime: Long
) : ValueObject() {

    companion object {

        private const val TAG = "LevelUpData"

    }

    /**
     * A negative time is only logged and the object is still built.
     */
    init {
        if (levelUpTime < 0) {
            Logger.w(TAG, "levelUpTime should be positive value.")
        }
    }

    fun toMap(): Map<String, Any> {
        return mapOf(
            "userLevel" to userLevel,
            "levelUp" to levelUpTime
        )
    }

}
