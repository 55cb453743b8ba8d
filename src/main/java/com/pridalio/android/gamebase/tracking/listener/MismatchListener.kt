package com.pridalio.android.gamebase.tracking.listener

/**
 * Told when the logged-in user is not the one the game data was kept for.
 */
interface MismatchListener : UserLevelListener {
    fun onMismatch(message: String?)
}
