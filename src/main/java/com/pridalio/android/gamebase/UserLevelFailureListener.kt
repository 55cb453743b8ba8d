package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.network.WebSocketResponse

/**
 * Passes an error to the owner's user level callback first, then reports the failure using the
 * current user level and the owner's level-up data.
 */
internal class UserLevelFailureListener(private val owner: UserLevelTracker) : UserLevelTracker.BaseLevelCallback() {
    override fun onError(wsResponse: WebSocketResponse, e: GamebaseException) {
        owner.userLevelCallback.onError(wsResponse, e)
        owner.reportLevelFailure(owner.gameUserData?.userLevel, owner.levelUpData, e)
    }
}
