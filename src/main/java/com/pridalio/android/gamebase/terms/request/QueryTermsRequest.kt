/*
 * Builds the "queryTerms" API call of the "tos" group, reading the server API version, app ID and
 * access token from global state at construction.
 */
package com.pridalio.android.gamebase.terms.request

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.network.ApiRequest

/**
 * Request class to query terms.
 */
internal class QueryTermsRequest(userId: String?) : ApiRequest("tos",
    "queryTerms",
    GamebaseSystemInfo.getInstance().serverApiVersion.toString(),
    GamebaseSystemInfo.getInstance().appId.toString(),
    Gamebase.getAccessToken(),
    5
) {
    init {
        // userId is sent only when it is given; the country and language parameters are always
        // added.
        userId?.let {
            addParameter("userId", it)
        }
        addParameter("usimCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfUSIM)
        addParameter("deviceCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfDevice)
        addParameter("displayLanguage", GamebaseSystemInfo.getInstance().displayLanguageCode)
        // Device language is asserted non-null, so construction throws when it is missing.
        addParameter("deviceLanguage", GamebaseSystemInfo.getInstance().deviceLanguageCode!!)
    }

    companion object
}
