package com.pridalio.android.gamebase.tracking.request

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.network.ApiRequest

/**
 * The analytics requests share the user's identity and game data in their payload.
 */
open class TrackingRequest(apiId: String, info: BaseInfo, gameUserData: GameUserData?) :
    ApiRequest("tracking", apiId, info.apiVersion, info.appId, info.getAccessToken(), 5) {
    init {
        addParameter("userId", info.getUserId())
        addPayload("userId", info.getUserId())
        addPayload("idPCode", info.getProvider())
        addPayload("playerId", info.getPlayerId())
        addPayload("clientVersion", info.appVersion)
        addPayload("storeCode", GamebaseSystemInfo.getInstance().storeCode)
        gameUserData?.let { addPayload("userMetaData", it.toMap()) }
    }
}

class SetGameUserDataRequest(gameUserData: GameUserData, info: BaseInfo) :
    TrackingRequest("setGameUserData", info, gameUserData)

class SetLevelUpDataRequest(levelUpData: LevelUpData, gameUserData: GameUserData, info: BaseInfo) :
    TrackingRequest("setLevelUpData", info, gameUserData) {
    init {
        addPayload("levelUpData", levelUpData.toMap())
    }
}

class CompletePurchaseRequest(paymentSeq: String, gameUserData: GameUserData?, info: BaseInfo) :
    TrackingRequest("completePurchase", info, gameUserData) {
    init {
        addPayload("paymentSeq", paymentSeq)
    }
}
