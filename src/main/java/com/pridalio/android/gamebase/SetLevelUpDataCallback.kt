/*
 * Logs warnings for a failed level-up request; the tracker uses it as the default callback for
 * early failures in setLevelUpData.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.network.WebSocketResponse

internal class SetLevelUpDataCallback : UserLevelTracker.BaseLevelCallback() {
    override fun onRequestComplete(response: WebSocketResponse?, e: GamebaseException?) {
        logSetLevelUpDataFailure(response, e)
    }

    /**
     * An exception and an unsuccessful response are checked separately, so both may log for one
     * call; a null response with no exception logs nothing.
     */
    fun logSetLevelUpDataFailure(response: WebSocketResponse?, e: GamebaseException?) {
        if (e != null) {
            Logger.w("GamebaseAnalytics", "RequestCompleteSetLevelUpData is failed.")
            Logger.w("GamebaseAnalytics", e.toString())
        }

        if (response != null && !response.isSuccessful()) {
            Logger.w("GamebaseAnalytics", "RequestCompleteSetLevelUpData is failed.")
            Logger.w("GamebaseAnalytics", response.getResultMessage())
        }
    }
}
