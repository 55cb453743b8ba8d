package com.pridalio.android.gamebase.toastlogger.data

import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.logger.d_2

data class LogLevel(
    val name: String,
    val priority: Int
): ValueObject() {
    /**
     * Prints the JSON form from ValueObject instead of the data class default.
     */
    override fun toString(): String {
        return this.toJsonString()
    }
}

/**
 * Maps a() to the name and b() to the priority.
 */
fun d_2.toGbLogLevel(): LogLevel {
    return LogLevel(a(), b())
}
