/*
 * Builds the "updateTerms" API call of the "tos" group. It sends termsSeq and userId as parameters
 * and copies every top-level key of the given JSON into the request payload.
 */
package com.pridalio.android.gamebase.terms.request

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.network.ApiRequest
import org.json.JSONObject

/**
 * Request class to update terms.
 */
internal class UpdateTermsRequest(termsSeq: Int, userId: String, payload: JSONObject) : ApiRequest("tos",
    "updateTerms",
    GamebaseSystemInfo.getInstance().serverApiVersion.toString(),
    GamebaseSystemInfo.getInstance().appId.toString(),
    Gamebase.getAccessToken(),
    5
) {
    init {
        addParameter("termsSeq", termsSeq)
        addParameter("userId", userId)
        // Each key's value is taken as stored in the JSONObject, including nested objects.
        for (key in payload.keys()) {
            addPayload(key, payload[key])
        }
    }

    companion object
}
