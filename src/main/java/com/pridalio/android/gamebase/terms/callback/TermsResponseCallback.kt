package com.pridalio.android.gamebase.terms.callback

import com.pridalio.android.gamebase.base.GamebaseException
import org.json.JSONObject

/**
 * Callback to call when a terms request is finished.
 */
internal interface TermsResponseCallback : TermsCallback {
    /**
     * Call when the request is finished.
     * @param httpStatusCode the http status code for the response of the request.
     * @param httpStatusMessage the http status message for the response of the request.
     * @param result the result of the request.
     * @param error the error occurred while the request proceeding.
     */
    fun onResponse(httpStatusCode: Int, httpStatusMessage: String?, result: JSONObject?, error: GamebaseException?)
}
