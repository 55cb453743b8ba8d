/*
 * Describes the "iap" server call that looks up one product. The version, app id and access token
 * go to the base request when the object is built. The init block adds the query parameters.
 */
package com.pridalio.android.gamebase.request

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.network.ApiRequest

/**
 * Asks the Gamebase server for the product with this Gamebase product id.
 */
class GetProductWithGamebaseProductIdRequest(gamebaseProductId: String) : ApiRequest(
    "iap",
    "getProductWithGamebaseProductId",
    GamebaseSystemInfo.getInstance().serverApiVersion.toString(),
    GamebaseSystemInfo.getInstance().appId.toString(),
    Gamebase.getAccessToken(),
    5
) {
    init {
        // These values are read from GamebaseSystemInfo when the object is built, not when it is
        // sent.
        addParameter("appId", GamebaseSystemInfo.getInstance().appId)
        addParameter("storeCode", GamebaseSystemInfo.getInstance().storeCode)
        addParameter("gamebaseProductId", gamebaseProductId)
    }

    fun apiName(): String = apiId
}
