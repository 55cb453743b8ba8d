package com.pridalio.android.gamebase.toastlogger

import android.content.Context

import com.pridalio.android.DebugConfig
import com.pridalio.android.ServiceZone
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.core.LanguageBase
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.toastlogger.data.CrashListener
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener
import com.pridalio.android.logger.LogEntry
import com.pridalio.android.logger.LogLevel
import com.pridalio.android.crash.UserFieldsProvider
import com.pridalio.android.logger.j
import com.pridalio.android.logger.l

private const val TAG = "GamebaseToastLogger"
private const val DOMAIN = "com.pridalio.android.gamebase.toastlogger.GamebaseToastLogger"

object ToastLogger : LanguageBase() {

    /**
     * Initializes the TOAST logger from the app key, crash reporter flag and
     * service zone defined for the app, then reports the result to [callback]
     * (`null` on success).
     */
    fun initializeFromResources(context: Context, callback: (GamebaseException?) -> Unit) {
        // Uses the app key only when the read succeeded and the key is non-null; otherwise the
        // read error goes to the callback, or an invalid-argument error when the read gave none.
        val (appKey, error) = context.readAppKey()
        if (Gamebase.isSuccess(error) && appKey != null) {
            val enableCrashReporter = context.readEnableCrashReporter()
            val serviceZone = context.resolveServiceZone()

            val builder = l.d()
            builder.b(appKey)
            builder.a(enableCrashReporter)
            builder.a(serviceZone)

            val config = builder.a()
            // Each handled exception calls back with an error and returns, so the callback runs
            // exactly once on every path that does not throw.
            try {
                // The logger takes its context from the core, which the app start sets up here.
                DebugConfig.initialize(context)
                j.a(config)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                Logger.w(TAG, e.message)
                // An invalid argument is reported as error code 3, while an illegal state uses
                // LOGGER_EXTERNAL_LIBRARY_ERROR.
                callback(GamebaseError.newError(DOMAIN, 3, e))
                return
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                Logger.w(TAG, e.message)
                callback(GamebaseError.newError(DOMAIN, GamebaseError.LOGGER_EXTERNAL_LIBRARY_ERROR, e))
                return
            }
            callback(null)
            return
        }
        callback(error ?: GamebaseError.newError(DOMAIN, 3, IllegalArgumentException("App key is null.")))
    }

    /**
     * Initializes the TOAST logger with the given [LoggerConfiguration].
     *
     * @param context       The application context.
     * @param configuration The logger configuration containing the app key,
     *                      the crash reporter flag and the zone type.
     */
    fun initialize(context: Context, configuration: LoggerConfiguration) {
        // Relies on the configuration's toString() for the debug line.
        val message = String.format("initialize(%s)", configuration.toString())
        Logger.d(TAG, message)

        val zoneType = configuration.zoneType
        // The zone type is upper-cased before lookup, so "real" and "Real" both match REAL; an
        // unknown name falls back to REAL.
        val upperZoneType = zoneType.uppercase()
        val serviceZone = ServiceZone.toServiceZone(upperZoneType, ServiceZone.REAL)

        val builder = l.d()
        builder.b(configuration.appKey)
        builder.a(configuration.enableCrashReporter)
        builder.a(serviceZone)

        val config = builder.a()
        // Unlike initialize, exceptions from the SDK are not caught here and pass to the caller.
        DebugConfig.initialize(context)
        j.a(config)
    }

    /**
     * Logs a message at the specified log level.
     *
     * Builds a [LogEntry] from the given [logLevel], [message] and [userFields],
     * then dispatches it to the TOAST SDK. Does nothing if the TOAST logger
     * is not initialized.
     *
     * @param logLevel The severity level of the log message.
     * @param message The text content of the log message.
     * @param userFields Key-value pairs attached to the log entry.
     */
    fun log(logLevel: LogLevel, message: String, userFields: Map<String, String>) {
        // Every public call below checks that the SDK is initialized first and only logs a warning
        // otherwise, without failing.
        if (!j.a()) {
            Logger.w(TAG, "TOAST logger is not initialized.")
            return
        }

        val builder = LogEntry.newBuilder()
        builder.setLogLevel(logLevel)
        builder.setMessage(message)
        builder.setUserFields(userFields)

        j.a(builder.build())
    }

    /**
     * Sets a user field on the TOAST logger. Does nothing if the TOAST logger
     * is not initialized.
     *
     * @param key   The field name.
     * @param value The field value.
     */
    fun setUserField(key: String, value: Any) {
        if (!j.a()) {
            Logger.w(TAG, "TOAST logger is not initialized.")
            return
        }
        val message = String.format("setUserField(%s, %s)", key, value.toString())
        Logger.d(TAG, message)
        j.a(key, value)
    }

    /**
     * Registers a [LoggerListener] to receive logging events
     * (save, filter, success, error). Does nothing if the TOAST logger
     * is not initialized.
     *
     * @param listener The listener to register.
     */
    fun setLoggerListener(listener: LoggerListener) {
        if (!j.a()) {
            Logger.w(TAG, "TOAST logger is not initialized.")
            return
        }
        Logger.d(TAG, "setLoggerListener()")
        j.a(ToastLoggerListenerAdapter(listener))
    }

    /**
     * Registers a [CrashListener] whose user fields are handed to the TOAST SDK
     * for crash data. Does nothing if the TOAST logger is not initialized.
     *
     * @param listener The crash listener to register.
     */
    fun setCrashListener(listener: CrashListener) {
        if (!j.a()) {
            Logger.w(TAG, "TOAST logger is not initialized.")
            return
        }
        Logger.d(TAG, "setCrashListener()")
        // The lambda asks the listener for user fields each time the SDK invokes it, not once at
        // registration.
        j.a(UserFieldsProvider { listener.getUserFields() })
    }

    /**
     * Left empty, so launching info updates have no effect on the logger.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
    }
}
