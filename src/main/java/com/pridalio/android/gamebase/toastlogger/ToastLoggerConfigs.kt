/*
 * Reads the logger's app key, crash reporter flag and service zone from values the app defines.
 * Each value is tried first through PrimaryValueReader and then, when that read fails, through
 * FallbackValueReader. The internal Context extensions are the entry points, and each one hands
 * off to a single private reader. The app key read returns its value together with any error so
 * the caller can report it. The flag and zone reads return no error: the flag read passes true as
 * its default, and the zone read uses ServiceZone.REAL when it finds no usable value.
 */
package com.pridalio.android.gamebase.toastlogger

import android.content.Context

import com.pridalio.android.ServiceZone
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.config.FallbackValueReader
import com.pridalio.android.gamebase.base.config.PrimaryValueReader
import com.pridalio.android.gamebase.base.config.ResourceValue
import com.pridalio.android.gamebase.base.log.Logger

private const val TAG = "GamebaseToastLogger"

internal fun Context.readAppKey(): Pair<String?, GamebaseException?> =
    readAppKeyPair(this)

internal fun Context.readEnableCrashReporter(): Boolean =
    readEnableCrashReporterFlag(this)

internal fun Context.resolveServiceZone(): ServiceZone =
    readServiceZone(this)

private fun readAppKeyPair(context: Context): Pair<String?, GamebaseException?> {
    // The primary source is tried first; the fallback is used when it reports an error.
    val primaryResult = PrimaryValueReader.readValue(
        context,
        "gamebase_toast_logger_app_key",
        null as String?,
        false
    )

    // A successful primary read is returned as is, even when its value is null. Only an error
    // sends the lookup to the fallback, whose result is returned unchanged, error included.
    if (Gamebase.isSuccess(primaryResult.second)) {
        return primaryResult
    }

    return FallbackValueReader.readFallbackValue(
        context,
        "gamebase_toast_logger_app_key",
        null as String?,
        false
    )
}

private fun readEnableCrashReporterFlag(context: Context): Boolean {
    val primaryResult = PrimaryValueReader.readValue(
        context,
        "gamebase_toast_logger_enable_crash_reporter",
        true,
        false
    )

    if (Gamebase.isSuccess(primaryResult.second)) {
        return primaryResult.first
    }

    // The fallback's error is dropped and only its value is returned, with true passed in as the
    // default.
    val fallback = FallbackValueReader.readFallbackValue(
        context,
        "gamebase_toast_logger_enable_crash_reporter",
        true,
        false
    )
    return fallback.first
}

private fun readServiceZone(context: Context): ServiceZone {
    var zoneKey: ResourceValue = PrimaryValueReader.readResourceValue(
        context,
        ResourceValue.StringValue("gamebase_toast_logger_service_zone"),
        false
    )

    // Any result that is not a string value, such as a missing definition, triggers the fallback
    // lookup.
    if (zoneKey !is ResourceValue.StringValue) {
        zoneKey = FallbackValueReader.readFallbackResourceValue(
            context,
            ResourceValue.StringValue("gamebase_toast_logger_service_zone"),
            false
        )
    }

    // An unknown zone name falls back to the real zone.
    if (zoneKey is ResourceValue.StringValue) {
        // If the conversion throws, the exception is logged at verbose level and mapped to REAL
        // instead of being passed on.
        return try {
            ServiceZone.toServiceZone(zoneKey.value, ServiceZone.REAL)
        } catch (e: Exception) {
            Logger.v(
                TAG,
                "Fail to convert ${zoneKey.value} to ServiceZone : ${e.message}"
            )
            ServiceZone.REAL
        }
    }

    Logger.v(
        TAG,
        "The define of the service zone is not exist. 'gamebase_toast_logger_service_zone'. Set 'ServiceZone = REAL' by default."
    )
    return ServiceZone.REAL
}
