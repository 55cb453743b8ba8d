package com.pridalio.android.gamebase.tracking.request

import com.pridalio.android.gamebase.analytics.data.GameUserData

/**
 * Sends the game user data set so far.
 */
class SetGameUserDataRequest(gameUserData: GameUserData, info: BaseInfo) :
    TrackingRequest("setGameUserData", info, gameUserData)
