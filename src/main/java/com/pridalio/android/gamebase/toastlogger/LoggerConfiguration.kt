/*
 * Holds the logger settings (app key, crash reporter flag, zone type). The private constructor
 * means instances come only from Builder.build, reached through newBuilder or the Builder
 * constructors.
 */
package com.pridalio.android.gamebase.toastlogger

import androidx.annotation.Keep

import com.pridalio.android.gamebase.base.ValueObject

class LoggerConfiguration private constructor(
    val appKey: String,
    val enableCrashReporter: Boolean,
    val zoneType: String
) : ValueObject() {
    @Keep
    data class Builder(
        private val appKey: String,
        private val enableCrashReporter: Boolean
    ) {
        /**
         * Stays "real" unless the three-argument constructor or setZoneType replaces it before
         * build is called.
         */
        private var zoneType: String = "real"

        constructor(appKey: String, enableCrashReporter: Boolean, zoneType: String) : this(appKey, enableCrashReporter) {
            this.zoneType = zoneType
        }

        fun build(): LoggerConfiguration {
            return LoggerConfiguration(appKey, enableCrashReporter, zoneType)
        }

        /**
         * Returns the same builder so calls can chain, and a later call overwrites any earlier
         * value.
         */
        fun setZoneType(zoneType: String): Builder {
            this.zoneType = zoneType
            return this
        }
    }

    companion object {
        @Keep
        @JvmStatic
        @JvmOverloads
        fun newBuilder(appKey: String, enableCrashReporter: Boolean = true): Builder {
            return Builder(appKey, enableCrashReporter)
        }
    }
}
