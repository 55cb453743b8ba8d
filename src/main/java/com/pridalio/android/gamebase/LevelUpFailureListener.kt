/*
 * Sends a level-up request's reply to the owner's level-up callback first. It then dispatches a
 * level-up notification carrying the owner's current user level, the captured LevelUpData and any
 * error.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.network.WebSocketResponse

internal class LevelUpFailureListener(
    private val owner: UserLevelTracker,
    private val levelUpData: LevelUpData
) : UserLevelTracker.BaseLevelCallback() {
    override fun onRequestComplete(response: WebSocketResponse?, e: GamebaseException?) {
        owner.setLevelUpDataCallback.onRequestComplete(response, e)
        UserLevelTracker.dispatchLevelUpNotification(owner, owner.gameUserData?.userLevel, levelUpData, e)
    }
}
