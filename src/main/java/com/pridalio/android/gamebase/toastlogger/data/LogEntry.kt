/*
 * Holds one log record as a map under the fixed keys logType, logLevel, body, createTime and
 * transactionID, plus an optional map of user fields. An entry comes either from Builder or from a
 * logger library entry through the internal constructor. Builder supplies defaults for every
 * field, and build() checks them before creating the entry. Both paths stamp createTime at
 * construction. The typed getters cast values out of the map, and toString renders the whole
 * record as indented JSON.
 */
package com.pridalio.android.gamebase.toastlogger.data

import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.Validate
import com.pridalio.android.logger.LogEntry as ToastLogEntry
import com.pridalio.android.logger.LogLevel as ToastLogLevel
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap
import java.util.UUID

/**
 * Log entry class to upload log
 */
class LogEntry {
    /**
     * The getters read these values back with `as` casts, so each key must hold a non-null value
     * of the getter's type.
     */
    private val mData = HashMap<String, Any?>()
    /**
     * Stays null until a user field is first set; the Builder path takes the builder's map object
     * itself.
     */
    private var mUserField: MutableMap<String, Any?>? = null

    private constructor(builder: Builder) {
        mData["logType"] = builder.mLogType
        mData["logLevel"] = builder.mLogLevel
        mData["body"] = builder.mLogMessage
        // The time is taken when build() runs, not when the builder was created.
        mData["createTime"] = System.currentTimeMillis()
        mData["transactionID"] = builder.mTransactionId
        mUserField = builder.mUserField
    }

    internal constructor(log: ToastLogEntry) {
        mData["logType"] = log.type
        // The logger level is converted to this package's LogLevel, so the logLevel getter's cast
        // succeeds on both paths.
        mData["logLevel"] = log.level.toGbLogLevel()
        mData["body"] = log.message
        mData["createTime"] = System.currentTimeMillis()
        mData["transactionID"] = log.transactionId
        mUserField = log.userFields
    }

    val createTime: Long
        get() = mData["createTime"] as Long

    val transactionId: String
        get() = mData["transactionID"] as String

    val logMessage: String
        get() = mData["body"] as String

    val logType: String
        get() = mData["logType"] as String

    val logLevel: LogLevel
        get() = mData["logLevel"] as LogLevel

    val userFields: Map<String, Any?>?
        get() = mUserField

    internal val allData: Map<String, Any?>
        get() = mData

    /**
     * A null or empty map is ignored. Otherwise the entries are merged, and a key that already
     * exists gets the new value.
     */
    fun setUserFields(data: Map<String, Any?>?) {
        if (data.isNullOrEmpty()) {
            return
        }

        if (mUserField == null) {
            mUserField = HashMap()
        }

        mUserField?.putAll(data)
    }

    /**
     * A null key or null value is ignored, so a field cannot be cleared by passing null.
     */
    fun setUserField(key: String?, value: Any?) {
        if (key == null || value == null) {
            return
        }

        if (mUserField == null) {
            mUserField = HashMap()
        }

        mUserField?.put(key, value)
    }

    fun getUserField(key: String?): Any? {
        return if (key != null) mUserField?.get(key) else null
    }

    internal fun getData(key: String): Any? = mData[key]

    /**
     * Copies mData to JSON, replaces the logLevel object with its name, and adds userFields when
     * present, indented by 2. On a JSONException it falls back to Object.toString.
     */
    override fun toString(): String {
        return try {
            JSONObject(mData).apply {
                putOpt("logLevel", logLevel.name)
                putOpt("userFields", mUserField?.let { JsonUtil.toJSONObject(it) as JSONObject })
            }.toString(2)
        } catch (e: JSONException) {
            e.printStackTrace()
            super.toString()
        }
    }

    class Builder {
        var mLogType = "NORMAL"
        /**
         * Each field starts valid: type "NORMAL", the logger's default level, an empty message and
         * a fresh random transaction id.
         */
        var mLogLevel = ToastLogLevel.DEFAULT.toGbLogLevel()
        var mLogMessage = ""
        var mTransactionId = UUID.randomUUID().toString()
        var mUserField: MutableMap<String, Any?>? = null

        fun setUserFields(data: Map<String, Any?>?): Builder = apply {
            if (data.isNullOrEmpty()) {
                return@apply
            }

            if (mUserField == null) {
                mUserField = HashMap()
            }

            mUserField?.putAll(data)
        }

        fun setUserField(key: String?, value: Any?): Builder = apply {
            if (key == null || value == null) {
                return@apply
            }

            if (mUserField == null) {
                mUserField = HashMap()
            }

            mUserField?.put(key, value)
        }

        fun setLogLevel(logLevel: LogLevel?): Builder = apply {
            if (logLevel != null) {
                mLogLevel = logLevel
            }
        }

        fun setLogMessage(logMessage: String?): Builder = apply {
            if (logMessage != null) {
                mLogMessage = logMessage
            }
        }

        /**
         * Null or empty strings leave the defaults in place, whereas setLogMessage accepts an
         * empty message.
         */
        fun setLogType(logType: String?): Builder = apply {
            if (!logType.isNullOrEmpty()) {
                mLogType = logType
            }
        }

        fun setTransactionId(transactionId: String?): Builder = apply {
            if (!transactionId.isNullOrEmpty()) {
                mTransactionId = transactionId
            }
        }

        /**
         * The setters never store null or empty values where these checks forbid them, so the
         * checks pass unless a public field was assigned directly.
         */
        fun build(): LogEntry {
            Validate.requireNonEmpty(mLogType, "Log type cannot be null or empty.")
            Validate.requireNonNull(mLogLevel, "Log level cannot be null.")
            Validate.requireNonNull(mLogMessage, "Log message cannot be null.")
            Validate.requireNonEmpty(mTransactionId, "Log transaction id cannot be null or empty.")

            return LogEntry(this)
        }
    }

    companion object {
        fun newBuilder(): Builder {
            return Builder()
        }
    }
}
