package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.network.WebSocketResponse

/**
 * Passes the reply to the owner's game user data callback first, then notifies the user data
 * listeners with the current user level and game user data.
 */
internal class UserLevelFailureListener(private val owner: UserLevelTracker) : UserLevelTracker.BaseLevelCallback() {
    override fun onRequestComplete(response: WebSocketResponse?, e: GamebaseException?) {
        owner.setGameUserDataCallback.onRequestComplete(response, e)
        UserLevelTracker.dispatchUserDataNotification(owner, owner.gameUserData?.userLevel, owner.gameUserData, e)
    }
}
