/*
 * Pairs a level name with a numeric priority, printed as JSON by toString, and converts the logger
 * library's level into this form.
 */
package com.pridalio.android.gamebase.toastlogger.data

import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.logger.LogLevel as ToastLogLevel

data class LogLevel(
    val name: String,
    val priority: Int
): ValueObject() {
    override fun toString(): String {
        return this.toJsonString()
    }
}

/**
 * Keeps the logger level's name and priority.
 */
fun ToastLogLevel.toGbLogLevel(): LogLevel {
    return LogLevel(getName(), priority())
}
