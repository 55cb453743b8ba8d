/*
 * Stores the elapsedRealtime reading taken when initialization starts in a volatile field, and
 * logs it at debug level.
 */
package com.pridalio.android.gamebase.base.util

import android.os.SystemClock
import com.pridalio.android.gamebase.base.log.Logger

/**
 * Notes when Gamebase initialization starts.
 */
object InitializeTracker {
    @Volatile
    private var startedAt = 0L

    fun onInitializeStarted() {
        startedAt = SystemClock.elapsedRealtime()
        Logger.d("InitializeTracker", "Initialization started at $startedAt")
    }
}
