/*
 * Builds the getImageNotices call to the launching module: it passes the server API version and
 * app ID from GamebaseSystemInfo to the base request, then adds device, store and language
 * parameters.
 */
package com.pridalio.android.gamebase.imagenotice.request

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.network.ApiRequest

class ImageNoticeRequest : ApiRequest(
    API_MODULE,
    API_NAME,
    GamebaseSystemInfo.getInstance().serverApiVersion.toString(),
    GamebaseSystemInfo.getInstance().appId.toString(),
    null,
    5
) {

    companion object {
        private const val API_MODULE = "launching"
        private const val API_NAME = "getImageNotices"
    }

    /**
     * Values are read once, at construction; if the store code or device language is null, the !!
     * throws and the request is never built.
     */
    init {
        addParameter("osCode", GamebaseSystemInfo.getInstance().osCodeForGamebaseServer)
        addParameter("clientVersion", GamebaseSystemInfo.getInstance().appVersion.toString())
        addParameter("storeCode", GamebaseSystemInfo.getInstance().storeCode!!)
        addParameter("displayLanguage", GamebaseSystemInfo.getInstance().displayLanguageCode)
        addParameter("deviceLanguage", GamebaseSystemInfo.getInstance().deviceLanguageCode!!)
        addParameter("deviceCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfDevice)
        addParameter("usimCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfUSIM)
    }
}
