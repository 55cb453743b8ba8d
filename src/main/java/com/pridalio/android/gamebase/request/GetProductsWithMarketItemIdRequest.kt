/*
 * Describes the "iap" call that looks up products by market item id. The id is sent with the app
 * id and store code.
 */
package com.pridalio.android.gamebase.request

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.network.ApiRequest

/**
 * Asks the Gamebase server for the products sold under this market item id.
 */
class GetProductsWithMarketItemIdRequest(marketItemId: String) : ApiRequest(
    "iap",
    "getProductsWithMarketItemId",
    GamebaseSystemInfo.getInstance().serverApiVersion.toString(),
    GamebaseSystemInfo.getInstance().appId.toString(),
    Gamebase.getAccessToken(),
    5
) {
    /**
     * All three parameters are fixed here, as are the app id and token given to the base class, so
     * a request built before login keeps the token of that moment.
     */
    init {
        addParameter("appId", GamebaseSystemInfo.getInstance().appId)
        addParameter("storeCode", GamebaseSystemInfo.getInstance().storeCode)
        addParameter("marketItemId", marketItemId)
    }

    fun apiName(): String = apiId
}
