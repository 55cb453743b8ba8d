/*
 * Logs warnings for a failed game-user-data request, whether it failed with an exception or with a
 * response whose isSuccessful is false; both cases can log for the same call, and nothing else is
 * done.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.network.WebSocketResponse

internal class SetGameUserDataCallback : UserLevelTracker.BaseLevelCallback() {
    override fun onRequestComplete(response: WebSocketResponse?, e: GamebaseException?) {
        if (e != null) {
            Logger.w("GamebaseAnalytics", "RequestCompleteSetGameUserData is failed.")
            Logger.w("GamebaseAnalytics", e.toString())
        }

        if (response != null && !response.isSuccessful()) {
            Logger.w("GamebaseAnalytics", "RequestCompleteSetGameUserData is failed.")
            Logger.w("GamebaseAnalytics", response.getResultMessage())
        }
    }

}
