package com.pridalio.android.gamebase.tracking.listener

import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Told each result of sending the game user data.
 */
interface UserDataListener : UserLevelListener {
    fun onUserData(userLevel: Int?, gameUserData: GameUserData?, exception: GamebaseException?)
}
