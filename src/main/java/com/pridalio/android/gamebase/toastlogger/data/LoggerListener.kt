package com.pridalio.android.gamebase.toastlogger.data

import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Hears what becomes of each log: saved to be sent, dropped by a filter, sent, or failed.
 */
interface LoggerListener {
    fun onSave(logEntry: LogEntry)

    fun onFilter(logEntry: LogEntry, logFilter: LogFilter)

    fun onSuccess(logEntry: LogEntry)

    fun onError(logEntry: LogEntry, exception: GamebaseException)
}
