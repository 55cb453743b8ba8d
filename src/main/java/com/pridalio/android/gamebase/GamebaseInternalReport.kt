/*
 * Turns SDK events such as login, mapping, purchase, push, terms, transfer, web view, observer and
 * server push callbacks into stability log entries, and writes them through a logger that is set
 * up in the background. The constructor starts a worker thread. It picks the stability settings
 * from the value passed in, or from a bundled file for the current zone, which a stored preference
 * copy replaces when that copy's appKeyVersion is equal or higher. It then saves the chosen
 * settings encrypted, builds the logger and marks the status INITIALIZED. report and runWithReport
 * wait in coroutines while that work runs, each up to its own time limit. Every entry passes
 * through writeLog, which filters on status, use flags and minimum level. Encrypted preferences
 * also hold an init-failure counter and the last reported purchase failures, so a repeated
 * identical failure is reported once.
 */
package com.pridalio.android.gamebase

import android.content.Context
import android.content.pm.PackageManager

import com.pridalio.android.ServiceZone
import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.Validate
import com.pridalio.android.gamebase.base.coroutine.CoroutineLauncher as GamebaseCoroutine
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.core.LanguageBase
import com.pridalio.android.gamebase.event.data.GamebaseEventLoggedOutData
import com.pridalio.android.gamebase.internal.data.InternalReportStability
import com.pridalio.android.gamebase.internal.listeners.DataCallback
import com.pridalio.android.gamebase.internal.listeners.GamebaseCoreDataInitializeResult
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoWrongChangedStoreCode
import com.pridalio.android.gamebase.internal.listeners.ResultCallback
import com.pridalio.android.gamebase.internal.listeners.ServerPushListener
import com.pridalio.android.gamebase.internal.listeners.ObserverDataListener
import com.pridalio.android.gamebase.StabilityLogHelper.setupDefaultFields
import com.pridalio.android.gamebase.StabilityLogHelper.toFieldMap
import com.pridalio.android.gamebase.tracking.listener.LevelUpListener
import com.pridalio.android.gamebase.tracking.listener.MismatchListener
import com.pridalio.android.gamebase.tracking.listener.PaymentListener
import com.pridalio.android.gamebase.tracking.listener.PurchaseListener
import com.pridalio.android.gamebase.tracking.listener.UserDataListener
import com.pridalio.android.gamebase.k.callback.TokenCallback
import com.pridalio.android.gamebase.callback.JsonCallback
import com.pridalio.android.gamebase.push.listener.PushInitListener
import com.pridalio.android.gamebase.language.GamebaseStringSourceType
import com.pridalio.android.gamebase.language.StringLoader
import com.pridalio.android.gamebase.language.StringLoaderFactory
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.launching.data.LaunchingStability
import com.pridalio.android.gamebase.observer.ObserverData
import com.pridalio.android.gamebase.report.InternalReportValidateDecorator
import com.pridalio.android.gamebase.serverpush.ServerPushData
import com.pridalio.android.gamebase.terms.callback.TermsResponseCallback
import com.pridalio.android.logger.LogLevel

import java.util.HashMap
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

import kotlin.concurrent.thread
import kotlin.properties.Delegates
import kotlinx.coroutines.delay

import org.json.JSONObject

/**
 * Implements many listener interfaces so that SDK modules can hand events straight to this object.
 * Each callback builds a field map and passes it, with a category and a stability code, to a
 * curried StabilityLogHelper function together with this report.
 */
class GamebaseInternalReport(
    context: Context,
    launchingStability: LaunchingStability?,
    zoneType: String?,
    appTypeCode: String?
) : LanguageBase(),
    TokenCallback,
    PushInitListener,
    DataCallback,
    ServerPushListener,
    UserDataListener,
    LevelUpListener,
    MismatchListener,
    PaymentListener,
    ObserverDataListener,
    JsonCallback,
    PurchaseListener,
    TermsResponseCallback,
    ResultCallback {

    /**
     * Atomic because the worker thread writes it while callers on other threads read it. It moves
     * NOT_INITIALIZED → ASYNC_INITIALIZING in init and then to INITIALIZED at the end of the
     * worker thread.
     */
    private val initStatus = AtomicReference<InitStatus>(InitStatus.NOT_INITIALIZED)
    /**
     * Milliseconds already spent waiting in report(). It is only ever increased here and is shared
     * by all calls, so once it reaches 5000 no later report() waits.
     */
    private var elapsedTime: Long = 0L

    /**
     * Stays null until the worker thread builds it. It remains null when no stability was found or
     * logger creation failed, and writeLog then drops every entry.
     */
    private var logger: com.pridalio.android.logger.e? = null
    /**
     * Must be assigned before the worker reads from it. The observer below sets it on a pair
     * change, and the worker sets it directly before loading.
     */
    internal lateinit var gamebaseStringLoader: StringLoader

    /**
     * Reassigning the pair rebuilds the loader through the observer. Delegates.observable does not
     * fire for the initial value, so the worker thread creates the loader itself.
     */
    private var gamebaseStringSourceInfoPair: Pair<GamebaseStringSourceType, String> by Delegates.observable(
        Pair(GamebaseStringSourceType.FILE, "defaultstability.json")
    ) { _, _, newValue ->
        gamebaseStringLoader = StringLoaderFactory.create(newValue)
    }

    /**
     * Written once by the worker thread. Null disables logging in shouldLog, and the getters below
     * fall back to 0 and false.
     */
    private var launchingStability: LaunchingStability? = null

    /**
     * Replaced by onLaunchingInfoUpdate and by setAppTypeCode, and read through getAppTypeCode.
     */
    private var appTypeCode: String? = null

    enum class InitStatus {
        NOT_INITIALIZED,
        ASYNC_INITIALIZING,
        INITIALIZED
    }

    init {
        this.appTypeCode = appTypeCode
        // The status is set before the worker thread starts, so report() and runWithReport() calls made
        // during construction wait for loading instead of seeing NOT_INITIALIZED.
        initStatus.set(InitStatus.ASYNC_INITIALIZING)

        // Runs synchronously on the constructing thread, before the worker starts.
        setupDefaultFields(context)

        // Resolved on the constructing thread. For example, a null zoneType becomes the stored
        // "init_last_user_zone_type", or "real" when that is missing or reading it throws.
        val safeZoneType = resolveLastZoneType(zoneType)
        // File parsing, preference access and logger creation all run here, off the caller's
        // thread. Callers learn of completion only through initStatus.
        thread {
            // Holds only a failed preference write. It is reported after the status becomes
            // INITIALIZED, so the wrong-usage entry can pass the checks in writeLog.
            var exception: Exception? = null

            // 1. from Launching
            var launchingLaunchingStability = launchingStability

            // 2. from file (defaultstability.json)
            if (launchingLaunchingStability == null) {
                // Both the file step and the preference step sit in one try, so any failure here
                // leaves the stability null and no logger is built.
                try {
                    // Created explicitly because the observable delegate has not yet produced a
                    // loader for the initial pair.
                    gamebaseStringLoader = StringLoaderFactory.create(gamebaseStringSourceInfoPair)
                    // A null string from the loader throws at the !! and lands in the catch below.
                    val fileStability = JsonUtil.fromJson(
                        gamebaseStringLoader.loadString(context, gamebaseStringSourceInfoPair.second)!!,
                        InternalReportStability::class.java
                    )
                    // Matching is exact and case-sensitive. "alpha" and "beta" pick their own
                    // entries, and anything else, such as "real", "ALPHA" or an unknown name,
                    // picks real.
                    launchingLaunchingStability = when (safeZoneType) {
                        "alpha" -> fileStability.alpha
                        "beta" -> fileStability.beta
                        else -> fileStability.real
                    }

                    // 3. from preference (internal_report_configuration)
                    val internalReportStability: LaunchingStability? = try {
                        // Reads the JSON written further down in this thread, keyed by the zone
                        // that was in use when it was saved.
                        val reportStabilityStringByZoneType =
                            PreferencesUtil.getEncryptedString("internal_report_configuration", null)

                        // A missing or empty value means there is no stored override.
                        if (reportStabilityStringByZoneType.isNullOrEmpty()) {
                            null
                        } else {
                            val stability = JsonUtil.fromJson(
                                reportStabilityStringByZoneType,
                                InternalReportStability::class.java
                            )
                            // Only one zone key is written when saving, so after a zone change the
                            // new zone's entry is absent here and the file value is kept.
                            when (safeZoneType) {
                                "alpha" -> stability.alpha
                                "beta" -> stability.beta
                                else -> stability.real
                            }
                        }
                    } catch (e: Exception) {
                        // A read or parse failure is treated the same as no stored value.
                        Logger.v(
                            "GamebaseInternalReport",
                            "There's not exist in preference : INTERNAL_REPORT_CONFIGURATION"
                        )
                        null
                    }

                    // A tie goes to the stored copy. For example, stored version 3 against file
                    // version 2 picks stored, while stored 1 against file 2 keeps the file value.
                    launchingLaunchingStability = if (internalReportStability != null &&
                        internalReportStability.appKeyVersion >= launchingLaunchingStability.appKeyVersion
                    ) {
                        internalReportStability
                    } else {
                        launchingLaunchingStability
                    }
                } catch (e: Exception) {
                    // Any failure in the file path leaves launchingStability null, so no logger is
                    // created and every later report is skipped.
                    e.printStackTrace()
                    Logger.w("GamebaseInternalReport", "Failed to load defaultstability.json : ${e.message}")
                    launchingLaunchingStability = null
                }
            }

            // Assigned before the status is set, so a thread that sees INITIALIZED through the
            // atomic also sees this value.
            this.launchingStability = launchingLaunchingStability
            // Only a non-null stability is saved and gets a logger. Whichever source it came from,
            // it overwrites the stored copy.
            launchingLaunchingStability?.let {
                try {
                    // save launchingSettings
                    val newJsonString: JSONObject = JSONObject().put(safeZoneType, JSONObject(it.toJsonString()))

                    try {
                        // A write failure is kept in exception, and logger setup below still goes
                        // on.
                        PreferencesUtil.putEncryptedString(
                            "internal_report_configuration",
                            newJsonString.toString()
                        )
                    } catch (e: Exception) {
                        exception = e
                        e.printStackTrace()
                        Logger.w("GamebaseInternalReport", "Exception occurred : ${e.message}")
                    }

                    // setup logger
                    val zone = ServiceZone.toServiceZone(safeZoneType.uppercase(Locale.ROOT), ServiceZone.REAL)

                    // The builder receives the stability's appKey and the resolved zone.
                    val config = com.pridalio.android.logger.g.a_2().apply {
                        b(it.appKey)
                        a(zone)
                    }.a()

                    // The first call takes the context and config. An IllegalStateException falls
                    // back to a call with only the app key, and NameNotFoundException leaves the
                    // logger null. Other exceptions reach the outer catch.
                    logger = try {
                        com.pridalio.android.logger.i.a().a(context, config)
                    } catch (e: IllegalStateException) {
                        com.pridalio.android.logger.i.a().a(it.appKey)
                    } catch (e: PackageManager.NameNotFoundException) {
                        null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.w("GamebaseInternalReport", "Failed to initialize GamebaseInternalReport logger : ${e.message}")
                }
            }
            // The status becomes INITIALIZED even when no stability or logger was obtained.
            // Waiting report() and runWithReport() calls then proceed, and writeLog silently skips them.
            initStatus.set(InitStatus.INITIALIZED)

            // Installed after INITIALIZED, wrapping this report, so validation callbacks reach a
            // report whose setup has finished.
            Validate.setListener(InternalReportValidateDecorator(this))

            // The caught preference exception is reported as wrong usage of init. Any failure
            // while reporting is only logged locally.
            if (exception != null) {
                try {
                    reportWrongUsage(
                        "GamebaseInternalReport.init",
                        "PreferencesUtil.sInstance == null",
                        GamebaseError.newError(
                            "com.pridalio.android.gamebase.GamebaseInternalReport",
                            6049,
                            exception
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.w("GamebaseInternalReport", "Exception occurred : ${e.message}")
                }
            }
        }
    }

    /**
     * Reads 0 until the worker has set a stability, and stays 0 if none was found.
     */
    val appKeyVersion: Long
        get() = launchingStability?.appKeyVersion ?: 0L

    val isUseFlagSpecificUser: Boolean
        get() = launchingStability?.isUseFlagSpecificUser ?: false

    fun getAppTypeCode(): String? = appTypeCode

    fun setAppTypeCode(appTypeCode: String?) {
        this.appTypeCode = appTypeCode
    }

    /**
     * 초기화 및 로그
     */
    private fun InitStatus?.isInitStatusReady(): Boolean {
        return this == InitStatus.INITIALIZED
    }

    /**
     * True only while loading is still running and the budget is not spent. For example, 4800 <
     * 5000 keeps waiting, while 5000 stops.
     */
    private fun InitStatus?.isAsyncInitializing(localTime: Long, max: Long): Boolean {
        return this == InitStatus.ASYNC_INITIALIZING && localTime < max
    }

    /**
     * This wrapper and isAsyncInitializingInTime both return isAsyncInitializing unchanged.
     */
    private fun InitStatus?.isAsyncInitializingWithinWindow(localTime: Long, max: Long): Boolean {
        return this.isAsyncInitializing(localTime, max)
    }

    private fun InitStatus?.isAsyncInitializingInTime(localTime: Long, max: Long): Boolean {
        return this.isAsyncInitializing(localTime, max)
    }

    /**
     * Every check must pass: the status is INITIALIZED, a stability exists, at least one use flag
     * is on, and the level's priority reaches the configured minimum. For example, with logLevel
     * "WARN", an INFO entry is rejected. A logLevel that cannot be parsed uses LogLevel.DEFAULT,
     * which is passed as the fallback.
     */
    private fun shouldLog(status: InitStatus?, stability: LaunchingStability?, level: LogLevel): Boolean {
        if (status != InitStatus.INITIALIZED) return false
        if (stability == null) return false
        // Either flag alone enables logging.
        if (!stability.isUseFlag && !stability.isUseFlagSpecificUser) return false
        return (level.priority() >= LogLevel.fromString(stability.logLevel, LogLevel.DEFAULT).priority())
    }

    private fun writeLog(level: LogLevel, category: String, code: String, fields: Map<String, Any?>) {
        // With no logger, nothing is checked or written.
        logger?.let {
            val isUsable = shouldLog(initStatus.get(), launchingStability, level)
            if (isUsable) {
                // Each of the five levels goes to its own logger method. Any other LogLevel value
                // matches no branch and is dropped.
                when {
                    level == LogLevel.DEBUG -> {
                        it.c(category, code, fields)
                    }
                    level == LogLevel.INFO -> {
                        it.e(category, code, fields)
                    }
                    level == LogLevel.WARN -> {
                        it.b(category, code, fields)
                    }
                    level == LogLevel.ERROR -> {
                        it.a(category, code, fields)
                    }
                    level == LogLevel.FATAL -> {
                        it.d(category, code, fields)
                    }
                }
            }
        }
    }

    /**
     * Polls every 200 ms in a coroutine until loading ends or elapsedTime reaches 5000, which is
     * at most 25 polls from zero, and then writes. When not loading or the budget is spent, it
     * writes at once on the caller's thread, and writeLog filters the entry. For example, with
     * NOT_INITIALIZED the entry is rejected immediately.
     */
    fun report(logLevel: LogLevel, category: String, stabilityCode: String, customFields: Map<String, Any?>) {
        val interval = 200L
        val max = 5000L
        val body = Runnable { writeLog(logLevel, category, stabilityCode, customFields) }
        // The window check reads the shared elapsedTime, so time spent by earlier report() calls
        // shortens this wait.
        if (initStatus.get().isAsyncInitializingWithinWindow(elapsedTime, max)) {
            // wait until the asynchronous initialization finishes or the time limit is reached
            GamebaseCoroutine.launch("GamebaseInternalReport.report") {
                do {
                    delay(interval)
                    // Adds to the shared field, not a local, so the budget is spent across calls.
                    elapsedTime += interval
                } while (initStatus.get().isAsyncInitializingWithinWindow(elapsedTime, max))
                body.run()
            }
        } else {
            body.run()
        }
    }

    /**
     * Unlike report(), this always launches a coroutine and keeps a fresh local budget for each
     * call. If loading has not finished within the wait, func is never run and nothing records the
     * skip.
     */
    fun runWithReport(func: (GamebaseInternalReport) -> Unit) {
        GamebaseCoroutine.launch("GamebaseInternalReport.runWithReport") {
            val max = 2000L
            var localTime = 0L
            val interval = 150L
            // Steps of 150 ms against 2000 ms end after 14 delays, because 13 × 150 = 1950 is
            // still below the limit, giving 2100 ms at most.
            while (initStatus.get().isAsyncInitializingInTime(localTime, max)) {
                delay(interval)
                localTime += interval
            }
            // Runs func only after loading completed. If the wait ran out while still loading,
            // func is dropped.
            if (initStatus.get().isInitStatusReady()) {
                func(this@GamebaseInternalReport)
            }
        }
    }

    /**
     * Returns true when this failure reaches the threshold. The stored count plus one is compared
     * with initFailCount, or with 1 when there is no stability. For example, with initFailCount 3,
     * failures store 1 and then 2, and the third returns true and resets the count to 0. With no
     * stability, every failure returns true.
     */
    private fun checkInitFailLimit(): Boolean {
        var flag = false
        val countOfFailed = PreferencesUtil.getEncryptedInt("init_failed_initialize_count", 0) + 1
        val initFailCount = launchingStability?.initFailCount ?: 1L

        if (countOfFailed >= initFailCount) {
            // 최대 횟수 도달, 로그 전송
            flag = true
            resetInitFailCount()
        } else {
            // 초기화 실패 카운트
            PreferencesUtil.putEncryptedInt("init_failed_initialize_count", countOfFailed)
        }
        return flag
    }

    private fun resetInitFailCount() {
        PreferencesUtil.putEncryptedInt("init_failed_initialize_count", 0)
    }

    /**
     * A non-empty argument wins. Otherwise the stored last zone is used, and "real" replaces a
     * null result or any exception.
     */
    private fun resolveLastZoneType(zoneType: String?): String {
        return when {
            !zoneType.isNullOrEmpty() -> {
                zoneType
            }
            else -> {
                try {
                    PreferencesUtil.getEncryptedString("init_last_user_zone_type", "real") ?: "real"
                } catch (e: Exception) {
                    "real"
                }
            }
        }
    }

    /**
     * Each value is stored and passed to the logger only when non-null. Nothing is stored when
     * both the user ID and the provider are absent.
     */
    override fun onTokenResult(authToken: AuthToken, token: String?, tokenType: String?) {
        // save userId
        authToken.userId?.let { userId ->
            logger?.a("GBLastLoggedInUserID", userId)

            PreferencesUtil.putEncryptedString("auth_last_logged_in_user_id", userId)
        }

        // save current provider
        Gamebase.getLastLoggedInProvider()?.let { loggedInProvider ->
            logger?.a("GBLastLoggedInIDP", loggedInProvider)

            PreferencesUtil.putEncryptedString("auth_last_logged_in_idp", loggedInProvider)
        }
    }

    /**
     * Combines the configuration with the exception's fields and sends them at WARN under "Init"
     * with code FAILED_MULTIPLE_TIMES.
     */
    fun reportInitFailed(gbConfiguration: GamebaseConfiguration, exception: GamebaseException?) {
        val fields = toFieldMap("GBConfiguration" to gbConfiguration) +
                StabilityLogHelper.exceptionFieldsFunc(exception)
        StabilityLogHelper.logWithoutExceptionFunc(LogLevel.WARN)(this)(fields)("Init")(null)("FAILED_MULTIPLE_TIMES")
    }

    /**
     * Only core-data init results are handled, and every other type is ignored.
     */
    override fun <T> onResult(coreData: T?) {
        when (coreData) {
            is GamebaseCoreDataInitializeResult -> handleCoreDataInitialized(coreData)
            else -> {}
        }
    }

    /**
     * Success clears the counter, so the count covers consecutive failures only. A failure reports
     * only when checkInitFailLimit reaches its threshold.
     */
    fun handleCoreDataInitialized(coreData: GamebaseCoreDataInitializeResult) {
        if (Gamebase.isSuccess(coreData.gbException)) {
            resetInitFailCount()
        } else if (checkInitFailLimit()) {
            reportInitFailed(coreData.configuration, coreData.gbException)
        }
    }

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        appTypeCode = launchingInfo.appTypeCode
    }

    /**
     * Only store-code change data is reported, and any other payload is ignored.
     */
    override fun <T> onData(data: T?) {
        when (data) {
            is GamebaseSystemInfoWrongChangedStoreCode -> {
                reportWrongChangedStoreCode(data.currStoreCode, data.newStoreCode)
            }
            else -> {}
        }
    }

    /**
     * Nullable values pass through toString(), so a null store code is reported as the text
     * "null".
     */
    private fun reportWrongChangedStoreCode(currStoreCode: String?, newStoreCode: String?) {
        val map = toFieldMap(
            "GBCurrentStoreCode" to currStoreCode.toString(),
            "GBNewStoreCode" to newStoreCode.toString()
        )
        StabilityLogHelper.authLogLevelReportFunc(LogLevel.ERROR)(this)(map)("Purchase")(null)("WRONG_CHANGED_STORECODE")
    }

    // ServerPushListener

    override fun onServerPush(serverPushData: ServerPushData) {
        // Only the "transferKickout" push type produces an entry, and other types are ignored.
        when {
            serverPushData.type == "transferKickout" -> {
                reportTransferKickout(serverPushData)
            }
            else -> {}
        }
    }

    private fun reportTransferKickout(data: ServerPushData) {
        val map = toFieldMap("GBServerPushData" to data)
        StabilityLogHelper.logWithoutExceptionFunc(LogLevel.INFO)(this)(map)("Event")(null)("SERVERPUSH_TRANSFER_KICKOUT")
    }

    // ObserverCallback
    override fun onObserverData(observerData: ObserverData) {
        // Only heartbeat data with code 6 or 7 is reported, each through its own method. Other
        // codes and types are ignored.
        when {
            observerData.type == "heartbeat" -> {
                when (observerData.code) {
                    6 -> reportObserverInvalidMember(observerData)
                    7 -> reportObserverBannedMember(observerData)
                }
            }
        }
    }

    private fun reportObserverInvalidMember(data: ObserverData) {
        val map = toFieldMap("GBObserverData" to data)
        StabilityLogHelper.logWithoutExceptionFunc(LogLevel.INFO)(this)(map)("Event")(null)("OBSERVER_INVALID_MEMBER")
    }

    private fun reportObserverBannedMember(data: ObserverData) {
        val map = toFieldMap("GBObserverData" to data)
        StabilityLogHelper.logWithoutExceptionFunc(LogLevel.INFO)(this)(map)("Event")(null)("OBSERVER_BANNED_MEMBER")
    }

    // GameUserDataCallback
    override fun onUserData(userLevel: Int?, gameUserData: GameUserData?, exception: GamebaseException?) {
        reportGameUserData(userLevel, gameUserData, exception)
    }

    /**
     * A null level becomes the text "null". The game user data is added only when present, and the
     * exception decides the error handling in the helper.
     */
    private fun reportGameUserData(userLevel: Int?, data: GameUserData?, exception: GamebaseException?) {
        val map = toFieldMap("GBTAAUserLevel" to userLevel.toString()).apply {
            data?.let {
                putAll(toFieldMap("GBGameUserData" to it))
            }
        }
        StabilityLogHelper.logErrorWithLevelFunc(exception)(LogLevel.DEBUG)(this)(map)("TAA")(null)("SET_GAME_USER_DATA")
    }

    // LevelUpCallback
    override fun onLevelUp(userLevel: Int?, levelUpData: LevelUpData?, exception: GamebaseException?) {
        reportLevelUp(userLevel, levelUpData, exception)
    }

    private fun reportLevelUp(userLevel: Int?, data: LevelUpData?, exception: GamebaseException?) {
        val map = toFieldMap("GBTAAUserLevel" to userLevel.toString()).apply {
            data?.let {
                putAll(toFieldMap("GBLevelUpData" to it))
            }
        }
        StabilityLogHelper.logErrorWithLevelFunc(exception)(LogLevel.DEBUG)(this)(map)("TAA")(null)("TRACE_LEVEL_UP")
    }

    override fun onMismatch(message: String?) {
        reportUserLevelReset(message)
    }

    /**
     * A null message is recorded as the text "null", at DEBUG under "TAA".
     */
    private fun reportUserLevelReset(message: String?) {
        val map = toFieldMap("GBAdditionalMessage" to message.toString())
        StabilityLogHelper.logWithoutExceptionFunc(LogLevel.DEBUG)(this)(map)("TAA")(null)("RESET_USER_LEVEL")
    }

    // PaymentCallback
    override fun onPayment(userLevel: Int?, paymentSeq: String?, exception: GamebaseException?) {
        reportPaymentComplete(userLevel, paymentSeq, exception)
    }

    /**
     * paymentSeq goes in as is, so it may be null, while userLevel is turned into text.
     */
    private fun reportPaymentComplete(userLevel: Int?, paymentSeq: String?, exception: GamebaseException?) {
        val map = toFieldMap("GBTAAUserLevel" to userLevel.toString(), "GBPaymentSeq" to paymentSeq)
        StabilityLogHelper.logErrorWithLevelFunc(exception)(LogLevel.DEBUG)(this)(map)("TAA")(null)("PURCHASE_COMPLETE")
    }

    // Push
    override fun onInitialized(
        initSettings: GamebaseToastPushInitSettings,
        pushConfiguration: PushConfiguration?,
        notificationOptions: GamebaseNotificationOptions?,
        exception: GamebaseException?
    ) {
        reportPushRegister(initSettings, pushConfiguration, notificationOptions, exception)
    }

    private fun reportPushRegister(
        settings: GamebaseToastPushInitSettings,
        pushConfig: PushConfiguration?,
        notificationOptions: GamebaseNotificationOptions?,
        exception: GamebaseException?
    ) {
        // The app key, push type and configuration are always present as keys, even when their
        // values are null. Notification options are added only when non-null.
        val map = toFieldMap(
            "GBTCPushAppKey" to settings.appKey,
            "GBPushType" to settings.pushType,
            "GBPushConfiguration" to pushConfig
        ).apply {
            notificationOptions?.let {
                putAll(toFieldMap("GBNotificationOptions" to it))
            }
        }

        StabilityLogHelper.errorReportFunc(exception)(this)(map)("Push")(null)("REGISTER")
    }

    // Purchase & Payment
    override fun onInitSettings(appKey: String?, settings: JSONObject?, exception: GamebaseException?) {
        // On success, the stored failure pair is cleared so the next failure is reported fresh. On
        // failure, the toString forms of settings and exception are compared with the stored pair,
        // so the same failure across launches is reported once. The "purchase_init_settings" key
        // is also written by reportPurchaseInitError.
        when {
            Gamebase.isSuccess(exception) -> {
                if (PreferencesUtil.contains("purchase_init_settings")) {
                    PreferencesUtil.remove("purchase_init_settings")
                }
                if (PreferencesUtil.contains("purchase_item_list_gamebase_exception")) {
                    PreferencesUtil.remove("purchase_item_list_gamebase_exception")
                }
            }
            else -> {
                val tmpQuerySettings = PreferencesUtil.getEncryptedString("purchase_init_settings", null)
                val tmpQueryException = PreferencesUtil.getEncryptedString("purchase_item_list_gamebase_exception", null)

                // Stored values are read as null the first time. Since "null".equals(null) is
                // false, even a null settings object gets reported on its first failure.
                if (settings.toString() == tmpQuerySettings && exception.toString() == tmpQueryException) {
                    // already reported with the same settings and exception
                } else {
                    // The new pair is saved before reporting, so a repeat of this exact failure is
                    // skipped next time.
                    PreferencesUtil.putEncryptedString("purchase_init_settings", settings.toString())
                    PreferencesUtil.putEncryptedString("purchase_item_list_gamebase_exception", exception.toString())

                    reportPurchaseItemList(appKey, settings, exception)
                }
            }
        }
    }

    private fun reportPurchaseItemList(
        appKey: String?,
        settings: JSONObject?,
        exception: GamebaseException?
    ) {
        // The settings are added only when non-null, under "GBPurchaseInitSettings", next to the
        // app key text.
        val map = toFieldMap("GBTCIapAppKey" to appKey.toString()).apply {
            settings?.let {
                putAll(toFieldMap("GBPurchaseInitSettings" to settings))
            }
        }
        StabilityLogHelper.logFailedFieldsFunc(exception)(this)(map)("Purchase")(null)("ITEM_LIST")
    }

    override fun onPurchase(
        appKey: String?,
        marketProductId: String?,
        itemSeq: Long?,
        gamebaseProductId: String?,
        purchasePayload: String?,
        purchasableReceipt: PurchasableReceipt?,
        userLevel: Int?,
        exception: GamebaseException?
    ) {
        // Every argument is forwarded except marketProductId.
        reportPurchase(
            appKey,
            itemSeq,
            gamebaseProductId,
            purchasePayload,
            purchasableReceipt,
            userLevel,
            exception
        )
    }

    private fun reportPurchase(
        appKey: String?,
        itemSeq: Long?,
        gamebaseProductId: String?,
        purchasePayload: String?,
        purchasableReceipt: PurchasableReceipt?,
        userLevel: Int?,
        exception: GamebaseException?
    ) {
        // Each optional value is added only when non-null. The receipt contributes only its
        // paymentSeq, under "GBPaymentSeq".
        val map = toFieldMap("GBTCIapAppKey" to appKey.toString()).apply {
            itemSeq?.let {
                putAll(toFieldMap("GBItemSeq" to it.toString()))
            }
            gamebaseProductId?.let {
                putAll(toFieldMap("GBGamebaseProductId" to it))
            }
            purchasePayload?.let {
                putAll(toFieldMap("GBPurchasePayload" to it))
            }
            purchasableReceipt?.let {
                putAll(toFieldMap("GBPaymentSeq" to it.paymentSeq))
            }
            userLevel?.let {
                putAll(toFieldMap("GBTAAUserLevel" to it.toString()))
            }
        }
        StabilityLogHelper.logFailedFieldsFunc(exception)(this)(map)("Purchase")(null)("PURCHASE")
    }

    // Terms
    override fun onResponse(
        termsSeq: Int,
        termsVersion: String?,
        updateTermsPayload: JSONObject?,
        gbException: GamebaseException?
    ) {
        reportUpdateTermsRetry(termsSeq, termsVersion, updateTermsPayload, gbException)
    }

    private fun reportUpdateTermsRetry(
        termsSeq: Int,
        termsVersion: String?,
        updateTermsPayload: JSONObject?,
        exception: GamebaseException?
    ) {
        // The terms sequence, version and payload are reported as given, and null values keep
        // their keys.
        val map = toFieldMap(
            "GBTermsSeq" to termsSeq,
            "GBTermsVersion" to termsVersion,
            "GBUpdateTermsPayload" to updateTermsPayload,
        )
        StabilityLogHelper.errorReportFunc(exception)(this)(map)("Terms")(null)("UPDATE_RETRY")
    }

    fun reportCancelTemporaryWithdrawal(exception: GamebaseException?) {
        val map = emptyMap<String, Any>()
        // Unlike most calls, the fifth argument is "TemporaryWithdrawalInfo" rather than null. The
        // request variant below does the same.
        StabilityLogHelper.errorReportFunc(exception)(this)(map)("Auth")("TemporaryWithdrawalInfo")("CANCEL_TEMPORARY_WITHDRAWAL")
    }

    fun reportRequestTemporaryWithdrawal(exception: GamebaseException?) {
        val map = emptyMap<String, Any>()
        StabilityLogHelper.errorReportFunc(exception)(this)(map)("Auth")("TemporaryWithdrawalInfo")("REQUEST_TEMPORARY_WITHDRAWAL")
    }

    fun reportRenewTransferAccount(
        renewConfig: TransferAccountRenewConfiguration?,
        transferInfo: TransferAccountInfo?,
        exception: GamebaseException?
    ) {
        // The renew configuration goes through toRenewJson, so a null or unserialisable
        // configuration is reported as an empty JSON object.
        val map = toFieldMap(
            "GBTransferAccountRenewConfiguration" to renewConfig.toRenewJson(),
            "GBTransferAccountInfo" to transferInfo
        )
        StabilityLogHelper.transferAccountReportFunc(exception)(this)(map)("RENEW_TRANSFER")
    }

    // the password is left out of the reported configuration
    private fun TransferAccountRenewConfiguration?.toRenewJson(): JSONObject {
        // A null receiver throws at the !!, and that failure, like any serialisation error, yields
        // an empty JSONObject. JSONObject.remove on an absent key changes nothing.
        return try {
            JSONObject(this!!.toJsonString()).apply {
                this.remove("accountPassword")
            }
        } catch (e: Exception) {
            JSONObject()
        }
    }

    fun reportIssueTransferAccount(transferInfo: TransferAccountInfo?, exception: GamebaseException?) {
        val map = toFieldMap("GBTransferAccountInfo" to transferInfo)
        StabilityLogHelper.transferAccountReportFunc(exception)(this)(map)("ISSUE_TRANSFER")
    }

    fun reportQueryTransferAccount(transferAccountInfo: TransferAccountInfo?, exception: GamebaseException?) {
        val map = toFieldMap("GBTransferAccountInfo" to transferAccountInfo)
        StabilityLogHelper.transferAccountReportFunc(exception)(this)(map)("QUERY_TRANSFER")
    }

    fun reportTransferAccountWithIdPLogin(appKey: String?, authToken: AuthToken?, exception: GamebaseException?) {
        // The app key is recorded under "GBAccountId" as text, and the auth token is added only
        // when present.
        val map = toFieldMap("GBAccountId" to appKey.toString()).apply {
            authToken?.let {
                putAll(toFieldMap("GBAuthToken" to it))
            }
        }
        StabilityLogHelper.transferAccountReportFunc(exception)(this)(map)("TRANSFER_ACCOUNT")
    }

    fun reportLogin(authProvider: String?, loginData: String?, exception: GamebaseException?) {
        // The third-party IdP code is added only when loginData is non-null. This overload uses
        // code LAST_PROVIDER_LOGIN, while the others use LOGIN.
        val fields = HashMap<String, Any?>().apply {
            loginData?.let {
                putAll(toFieldMap("GBLoginThirdIDPCode" to it))
            }
        }
        StabilityLogHelper.authProviderReportFunc(exception)(authProvider.toString())(fields)("GBLoginIDP")(this)("Login")("LAST_PROVIDER_LOGIN")
    }

    fun reportLogin(authProvider: String?, fields: Map<String, Any?>?, exception: GamebaseException?) {
        // A null provider is passed as the text "null". fields may itself be null and is handed to
        // the helper unchanged.
        StabilityLogHelper.authProviderReportFunc(exception)(authProvider.toString())(fields)("GBLoginIDP")(this)("Login")("LOGIN")
    }

    fun reportLogin(credential: Map<String, Any?>, exception: GamebaseException?) {
        StabilityLogHelper.credentialReportFunc(exception)(credential)("GBLoginIDP")(this)("Login")("LOGIN")
    }

    fun reportLoggedOut(data: GamebaseEventLoggedOutData?) {
        // Missing data gives an empty map, and the entry is still sent at WARN under "Event".
        val map = HashMap<String, Any>().apply {
            data?.let {
                putAll(toFieldMap("GBEventLoggedOutData" to it))
            }
        }
        StabilityLogHelper.logWithoutExceptionFunc(LogLevel.WARN)(this)(map)("Event")(null)("LOGGED_OUT")
    }

    fun reportLogout(exception: GamebaseException?) {
        StabilityLogHelper.errorReportFunc(exception)(this)(emptyMap<String, Any>())("Auth")("Logout")("LOGOUT")
    }

    fun reportWithdraw(exception: GamebaseException?) {
        StabilityLogHelper.errorReportFunc(exception)(this)(emptyMap<String, Any>())("Auth")("Withdraw")("WITHDRAW")
    }

    fun reportAddMapping(credential: Map<String, Any?>, exception: GamebaseException?) {
        StabilityLogHelper.credentialReportFunc(exception)(credential)("GBMappingIDP")(this)("AddMapping")("MAPPING")
    }

    fun reportAddMappingForcibly(idpCode: String?, credential: Map<String, Any?>, exception: GamebaseException?) {
        // Copies the caller's credential, so adding the forcing key does not change the caller's
        // map.
        val fieldsWithKey = HashMap<String, Any?>(credential).apply {
            this["GBForcingMappingKey"] = idpCode.toString()
        }
        StabilityLogHelper.credentialReportFunc(exception)(fieldsWithKey)("GBMappingIDP")(this)("AddMapping")("MAPPING_FORCIBLY")
    }

    fun reportAddMapping(authProvider: String?, fields: Map<String, Any?>?, exception: GamebaseException?) {
        StabilityLogHelper.authProviderReportFunc(exception)(authProvider.toString())(fields)("GBMappingIDP")(this)("AddMapping")("MAPPING")
    }

    fun reportAddMappingForcibly(forcingMappingTicket: ForcingMappingTicket?, exception: GamebaseException?) {
        // With a null ticket the fields stay empty, and the provider below becomes the text
        // "null".
        val fieldsWithKey = HashMap<String, Any?>().apply {
            forcingMappingTicket?.let {
                this.put("GBForcingMappingTicket", it)
                this["GBForcingMappingKey"] = it.forcingMappingKey.toString()
            }
        }

        val authProvider = forcingMappingTicket?.idPCode

        StabilityLogHelper.authProviderReportFunc(exception)(authProvider.toString())(fieldsWithKey)("GBMappingIDP")(this)("AddMapping")("MAPPING_FORCIBLY")
    }

    fun reportAddMappingForcibly(
        idpCode: String?,
        authProvider: String?,
        fields: Map<String, Any?>?,
        exception: GamebaseException?
    ) {
        // The caller's fields are copied first, so the forcing key set afterwards replaces any
        // entry with the same key.
        val fieldsWithKey = HashMap<String, Any?>().apply {
            fields?.let {
                putAll(it)
            }
            this["GBForcingMappingKey"] = idpCode.toString()
        }
        StabilityLogHelper.authProviderReportFunc(exception)(authProvider.toString())(fieldsWithKey)("GBMappingIDP")(this)("AddMapping")("MAPPING_FORCIBLY")
    }

    fun reportLoginWithForcingTicket(fields: Map<String, Any?>?, forcingMappingTicket: ForcingMappingTicket?, exception: GamebaseException?) {
        // Ticket entries are put after the caller's fields, so they override matching keys.
        val fieldsWithTicket = HashMap<String, Any?>().apply {
            fields?.let {
                putAll(it)
            }
            // ForcingMappingTicket data
            forcingMappingTicket?.let {
                this.put("GBForcingMappingTicket", it)
                this["GBForcingMappingKey"] = it.forcingMappingKey.toString()
            }
        }

        val authProvider = forcingMappingTicket?.idPCode

        StabilityLogHelper.authProviderReportFunc(exception)(authProvider.toString())(fieldsWithTicket)("GBLoginIDP")(this)("Login")("CHANGE_LOGIN")
    }

    /**
     * The exception and payload default to null. The constructor's worker thread uses this to
     * report a failed preference write.
     */
    fun reportWrongUsage(
        functionName: String?,
        errorMessage: String?,
        exception: GamebaseException? = null,
        payload: JSONObject? = null
    ) {
        val map = toFieldMap(
            "GBFunctionName" to functionName.toString(),
            "GBErrorLog" to errorMessage.toString()
        ).apply {
            payload?.let {
                putAll(toFieldMap("GBWrongUsagePayload" to payload))
            }
        }
        // This is the only call here that passes StabilityLogHelper.categoryStabilityCodeFunc into
        // the helper chain. It logs at ERROR under "Common".
        StabilityLogHelper.fullLogFunc(exception)(LogLevel.ERROR)(StabilityLogHelper.categoryStabilityCodeFunc)(this)(map)("Common")(null)("WRONG_USAGE")
    }

    fun reportWebViewOpen(url: String?, config: GamebaseWebViewConfiguration?, exception: GamebaseException?) {
        // The URL is always recorded as text, and the web view configuration is added only when
        // present.
        val map = toFieldMap("GBURL" to url.toString()).apply {
            config?.let {
                putAll(toFieldMap("GBWebViewConfiguration" to it))
            }
        }
        StabilityLogHelper.errorReportFunc(exception)(this)(map)("WebView")(null)("OPEN")
    }

    fun reportWebViewNewBrowser(preUrl: String?, url: String?, config: GamebaseWebViewConfiguration?) {
        // Both URLs are recorded as text, with "null" for a missing one. No exception is involved,
        // and the level is WARN.
        val map = toFieldMap("GBPrevURL" to preUrl.toString(), "GBURL" to url.toString()).apply {
            config?.let {
                putAll(toFieldMap("GBWebViewConfiguration" to it))
            }
        }
        StabilityLogHelper.logWithoutExceptionFunc(LogLevel.WARN)(this)(map)("WebView")(null)("OPENED_NEW_BROWSER_BEFORE_CLOSE")
    }

    fun reportPurchaseInitError(appKey: String?, payload: JSONObject?, iapErrorLog: String?) {
        // A null or empty error log means no failure. The stored pair is cleared so the next real
        // failure is reported, and nothing is sent.
        if (iapErrorLog.isNullOrEmpty()) {
            if (PreferencesUtil.contains("purchase_init_settings")) {
                PreferencesUtil.remove("purchase_init_settings")
            }
            if (PreferencesUtil.contains("purchase_init_error_log")) {
                PreferencesUtil.remove("purchase_init_error_log")
            }
            return
        }

        val tmpQuerySettings = PreferencesUtil.getEncryptedString("purchase_init_settings", null)
        val tmpQueryError = PreferencesUtil.getEncryptedString("purchase_init_error_log", null)

        // Reports only when the payload or the error text differs from the stored pair. For
        // example, the same payload and error on a second launch returns early. The new pair is
        // saved before reporting.
        if (payload.toString() != tmpQuerySettings || iapErrorLog.toString() != tmpQueryError) {
            PreferencesUtil.putEncryptedString("purchase_init_settings", payload.toString())
            PreferencesUtil.putEncryptedString("purchase_init_error_log", iapErrorLog.toString())
        } else {
            return
        }

        // The error log is always included, and the settings payload is added only when non-null,
        // logged at ERROR under "Purchase".
        val map = toFieldMap("GBTCIapAppKey" to appKey.toString(), "GBErrorLog" to iapErrorLog).apply {
            payload?.let {
                putAll(toFieldMap("GBPurchaseInitSettings" to it))
            }
        }

        StabilityLogHelper.authLogLevelReportFunc(LogLevel.ERROR)(this)(map)("Purchase")(null)("INIT_FAILED")
    }
}
