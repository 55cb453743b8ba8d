package com.pridalio.android.gamebase.tracking.request

import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData

/**
 * Sends a level-up with the game user data it updated.
 */
class SetLevelUpDataRequest(levelUpData: LevelUpData, gameUserData: GameUserData, info: BaseInfo) :
    TrackingRequest("setLevelUpData", info, gameUserData) {
    init {
        // Sent as a map next to the userMetaData that TrackingRequest adds.
        addPayload("levelUpData", levelUpData.toMap())
    }
}
