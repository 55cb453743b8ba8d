package com.pridalio.android.gamebase.toastlogger

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.toastlogger.data.LogEntry
import com.pridalio.android.gamebase.toastlogger.data.LogFilter
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener
import com.pridalio.android.logger.filter.LogFilter2
import com.pridalio.android.logger.LogEntry as ToastLogEntry
import com.pridalio.android.logger.m

/**
 * Used as the domain of every error this adapter reports, so listener errors look the same as
 * those from ToastLogger.
 */
private const val DOMAIN = "com.pridalio.android.gamebase.toastlogger.GamebaseToastLogger"

/**
 * Internal adapter that bridges Gamebase [LoggerListener] callbacks to the TOAST SDK [m]
 * listener expected by [com.pridalio.android.logger.j.a].
 *
 * Each method converts the SDK-level object ([ToastLogEntry] /
 * [LogFilter2]) into a Gamebase-level wrapper type
 * before forwarding to the caller's [LoggerListener].
 */
internal class ToastLoggerListenerAdapter(private val listener: LoggerListener) : m {
    /**
     * Wraps the [toastLogEntry] in a Gamebase [LogEntry], creates a
     * [GamebaseException] from the provided [exception], and forwards both
     * to [LoggerListener.onError].
     */
    override fun a(toastLogEntry: ToastLogEntry, exception: Exception) {
        // A fresh LogEntry wraps the SDK entry on each callback, so the same SDK entry is never
        // shared as one wrapper between callbacks.
        val entry = LogEntry(toastLogEntry)
        // Every SDK exception is reported as LOGGER_EXTERNAL_LIBRARY_ERROR whatever its type, with
        // the original exception kept as the cause.
        val error: GamebaseException = GamebaseError.newError(
            DOMAIN,
            GamebaseError.LOGGER_EXTERNAL_LIBRARY_ERROR,
            exception
        )
        listener.onError(entry, error)
    }

    /**
     * Wraps the [toastLogEntry] in a Gamebase [LogEntry] and forwards it
     * to [LoggerListener.onSave].
     */
    override fun b(toastLogEntry: ToastLogEntry) {
        listener.onSave(LogEntry(toastLogEntry))
    }

    /**
     * Wraps the [toastLogEntry] in a Gamebase [LogEntry] and extracts
     * the filter name from [toastLogFilter], then forwards both to
     * [LoggerListener.onFilter].
     */
    override fun a(toastLogEntry: ToastLogEntry, toastLogFilter: LogFilter2) {
        val entry = LogEntry(toastLogEntry)
        // The listener receives only the filter's name, not the SDK filter object.
        val name = toastLogFilter.name
        listener.onFilter(entry, LogFilter(name))
    }

    /**
     * Wraps the [toastLogEntry] in a Gamebase [LogEntry] and forwards it
     * to [LoggerListener.onSuccess].
     */
    override fun a(toastLogEntry: ToastLogEntry) {
        listener.onSuccess(LogEntry(toastLogEntry))
    }
}
