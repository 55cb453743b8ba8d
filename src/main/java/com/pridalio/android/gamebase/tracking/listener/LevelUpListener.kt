package com.pridalio.android.gamebase.tracking.listener

import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Told each result of sending a level-up.
 */
interface LevelUpListener : UserLevelListener {
    fun onLevelUp(userLevel: Int?, levelUpData: LevelUpData?, exception: GamebaseException?)
}
