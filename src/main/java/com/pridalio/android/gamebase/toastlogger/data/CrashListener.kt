package com.pridalio.android.gamebase.toastlogger.data

/**
 * Gives the fields a crash report carries; asked each time a crash is recorded.
 */
interface CrashListener {
    /**
     * Asked at each crash, so the fields can reflect the current state.
     */
    fun getUserFields(): Map<String, Any>
}
