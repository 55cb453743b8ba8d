/*
 * Base for the "tracking" calls. Its init copies the BaseInfo identity into the parameters and
 * payload once. Subclasses add their own payload afterwards, because a Kotlin subclass's init runs
 * after this one.
 */
package com.pridalio.android.gamebase.tracking.request

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.analytics.data.GameUserData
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
        // When the game user data is null, userMetaData is left out entirely;
        // CompletePurchaseRequest allows null here.
        gameUserData?.let { addPayload("userMetaData", it.toMap()) }
    }
}
