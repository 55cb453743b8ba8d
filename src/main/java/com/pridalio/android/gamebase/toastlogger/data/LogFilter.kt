package com.pridalio.android.gamebase.toastlogger.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * Data class for log filter
 *
 * @property name Name of log filter.
 */
data class LogFilter(val name: String) : ValueObject()
