/*
 * Adapts the Gamebase push interface to calls on n. initialize must run first: it creates the
 * shared PushConfig.Builder from the app key and zone, and it reports module and SDK version
 * mismatches. Each later query, register or unregister call builds a config from that builder and
 * re-runs n.initialize with it; while the builder is null the call fails with code 5999. Each call
 * then forwards to the matching method on n and turns the resulting PushResult into either a value
 * or a GamebaseException for the callback.
 */
package com.pridalio.android.gamebase.push.toastpush

import android.app.Activity
import android.content.Context
import androidx.annotation.Keep
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.StabilityLogHelper
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ReleaseStage
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.GamebaseToastPushable
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.Pushable
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.base.util.StringUtil
import com.pridalio.android.gamebase.push.toNotificationOptions
import com.pridalio.android.gamebase.push.toPushTokenInfo
import com.pridalio.android.gamebase.push.toToastNotificationOptions
import com.pridalio.android.ServiceZone
import com.pridalio.android.push.PushAgreement
import com.pridalio.android.push.PushConfig
import com.pridalio.android.push.PushResult
import com.pridalio.android.push.PushUserInfoCallback
import com.pridalio.android.push.ResultCallback
import com.pridalio.android.push.n
import com.pridalio.android.push.notification.NotificationOptions
import com.pridalio.android.push.notification.ToastNotifier
import java.util.Locale

/**
 * mPushType is passed unchanged to n.initialize on every call. Lowercased, it also picks the
 * module object that initialize validates.
 */
@Keep
class PushAdapter(
    private val mPushType: String
) : GamebaseToastPushable {

    /**
     * Created by initialize and given a language code by registerToken. Every other call builds a
     * fresh config from it. While it is null, initializeToastPush returns the "configuration is
     * null" error.
     */
    private var toastConfigBuilder: PushConfig.Builder? = null

    override fun initialize(activity: Activity, gamebasePushInitSettings: GamebaseToastPushInitSettings) {
        Logger.d(TAG, "initialize(${gamebasePushInitSettings.appKey})")
        // when (true) takes the first branch whose check holds. Alpha is tested before beta, and a
        // zone type matching neither maps to REAL.
        val appZone = when (true) {
            ReleaseStage.isAlpha(gamebasePushInitSettings.zoneType) -> ServiceZone.ALPHA
            ReleaseStage.isBeta(gamebasePushInitSettings.zoneType) -> ServiceZone.BETA
            else -> ServiceZone.REAL
        }

        // Calling initialize again replaces the builder, dropping any language code set by an
        // earlier registerToken.
        toastConfigBuilder = PushConfig.newBuilder(
            activity,
            gamebasePushInitSettings.appKey
        ).also {
            it.setServiceZone(appZone)
        }

        // check gamebase.sdkVersion & Push adapter.adapterVersion
        val sdkVersion = Gamebase.getSDKVersion()
        // A missing class, missing field or non-Pushable object throws and is swallowed here. That
        // skips both the validation report and the module version check.
        try {
            // The type this adapter was made for (the configured one, or the first available when
            // the configuration names none that loads); a type with no module skips validation
            // and the adapter version check.
            val adapterName = mPushType.lowercase(Locale.ROOT)
            val adapterClassName = "Push${StringUtil.capitalize(adapterName)}"
            // For example pushType "FCM" resolves to com.pridalio.android.gamebase.push.fcm.PushFcm.
            val fieldInstance = Class.forName("com.pridalio.android.gamebase.push.$adapterName.$adapterClassName")
                .getDeclaredField("INSTANCE")
            // A Kotlin object keeps its singleton in the static INSTANCE field, so get(null) needs
            // no receiver.
            fieldInstance.isAccessible = true
            val adapter = fieldInstance.get(null) as Pushable

            // A validation error is only reported, never returned, and initialization carries on.
            adapter.validate(activity.applicationContext)?.let {
                StabilityLogHelper.logInternalReport(
                    "Check Push Adapter Validate",
                    it.message,
                    it
                )
            }

            val adapterVersion = adapter.adapterVersion
            // A mismatch is logged and reported but does not stop initialization.
            if (!sdkVersion.equals(adapterVersion, ignoreCase = true)) {
                val message = "Gamebase.getSDKVersion($sdkVersion) != $adapterClassName.getAdapterVersion($adapterVersion)"
                Logger.e(TAG, message)
                StabilityLogHelper.logInternalReport("Check Push Adapter Version", message)
            }
        } catch (e: Exception) {
        }
        // Runs even when the module lookup above failed. It compares the SDK version with this
        // adapter's own version string.
        if (!sdkVersion.equals("2.39.0", ignoreCase = true)) {
            val message = "Gamebase.getSDKVersion($sdkVersion) != PushAdapter(2.39.0)"
            Logger.e(TAG, message)
            StabilityLogHelper.logInternalReport("Check Push Adapter Version", message)
        }
    }

    override fun getNotificationOptions(context: Context): GamebaseNotificationOptions? {
        // When no default options are returned, library defaults are converted instead. The
        // default options are the ones registerToken stores.
        val api = ToastNotifier.getDefaultOptions(context) ?: NotificationOptions.createDefault()
        return api.toNotificationOptions(context)
    }

    override fun queryPush(
        activity: Activity,
        callback: (configuration: PushConfiguration?, error: GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "queryPush()")
        // Re-initializing on every call lets n pick up the builder's current state. An error here
        // goes to the callback, and n's query is never made.
        initializeToastPush(mPushType, toastConfigBuilder?.build())?.let {
            Logger.w(TAG, "queryPush failed : $it")
            callback.invoke(null, it)
            return
        }

        Logger.v(TAG, "ToastPush.queryTokenInfo()")
        // There are three outcomes. Success with token info maps the agreement flags into a
        // PushConfiguration. Success with null info becomes a PUSH_EXTERNAL_LIBRARY_ERROR. Failure
        // converts the PushResult.
        n.queryTokenInfo(activity, PushUserInfoCallback { result, tokenInfo ->
            if (result.isSuccess && tokenInfo != null) {
                Logger.d(TAG, "queryTokenInfo.onQuery() is succeeded : $tokenInfo")
                // A null activatedDateTime becomes timestamp 0.
                callback.invoke(
                    PushConfiguration(
                        pushEnabled = tokenInfo.agreement.isNotificationAgreement,
                        adAgreement = tokenInfo.agreement.isAdAgreement,
                        adAgreementNight = tokenInfo.agreement.isNightAdAgreement,
                        timestamp = tokenInfo.activatedDateTime?.time ?: 0
                    ), null
                )
            } else if (result.isSuccess) {
                val error = GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.toastpush.PushAdapter",
                    GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR,
                    "ToastPush.queryTokenInfo() is succeeded but tokenInfo is null!"
                )
                Logger.w(TAG, "ToastPush.queryTokenInfo() is succeeded but tokenInfo is null!")
                callback.invoke(null, error)
            } else {
                val error = result.toGamebaseException()
                Logger.w(TAG, "queryTokenInfo.onQuery() is failed : $error")
                callback.invoke(null, error)
            }
        })
    }

    override fun queryTokenInfo(
        activity: Activity,
        callback: (tokenInfo: GamebasePushTokenInfo?, error: GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "queryTokenInfo()")
        initializeToastPush(mPushType, toastConfigBuilder?.build())?.let {
            Logger.w(TAG, "queryTokenInfo failed : $it")
            callback.invoke(null, it)
            return
        }

        Logger.v(TAG, "ToastPush.queryTokenInfo()")
        // Handled the same way as queryPush, except that the whole token info is converted with
        // toPushTokenInfo.
        n.queryTokenInfo(activity, PushUserInfoCallback { result, tokenInfo ->
            if (result.isSuccess && tokenInfo != null) {
                Logger.d(TAG, "queryTokenInfo.onQuery() is succeeded : $tokenInfo")
                callback.invoke(tokenInfo.toPushTokenInfo(), null)
            } else if (result.isSuccess) {
                val error = GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.toastpush.PushAdapter",
                    GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR,
                    "ToastPush.queryTokenInfo() is succeeded but tokenInfo is null!"
                )
                Logger.w(TAG, "ToastPush.queryTokenInfo() is succeeded but tokenInfo is null!")
                callback.invoke(null, error)
            } else {
                val error = result.toGamebaseException()
                Logger.w(TAG, "queryTokenInfo.onQuery() is failed : $error")
                callback.invoke(null, error)
            }
        })
    }

    override fun registerToken(
        activity: Activity,
        pushConfiguration: PushConfiguration,
        options: GamebaseNotificationOptions?,
        callback: (error: GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "registerToken($pushConfiguration)")

        // A non-empty displayLanguageCode from the configuration wins. A null or empty one falls
        // back to Gamebase's current display language.
        val languageCode = when {
            !pushConfiguration.displayLanguageCode.isNullOrEmpty() -> pushConfiguration.displayLanguageCode
            else -> Gamebase.getDisplayLanguageCode()
        }
        // Set before initializeToastPush builds the config, so this call registers with the chosen
        // language. It also stays on the builder for later calls. With no builder the call is
        // skipped, and initializeToastPush returns its error.
        toastConfigBuilder?.setLanguageCode(languageCode)

        initializeToastPush(mPushType, toastConfigBuilder?.build())?.let {
            Logger.w(TAG, "registerToken failed : $it")
            callback.invoke(it)
            return
        }

        // Options are stored encrypted under a fixed preference key and made the notifier defaults
        // before registering. getNotificationOptions reads those defaults back. Null options leave
        // both stored values unchanged.
        if (options != null) {
            PreferencesUtil.putEncryptedString("gamebase.push.notification.options", options.toString())
            val applicationContext = activity.applicationContext
            ToastNotifier.setDefaultOptions(applicationContext, options.toToastNotificationOptions(applicationContext))
        }

        pushConfiguration.run {
            Logger.v(TAG, "ToastPush.registerToken($pushEnabled, $adAgreement, $adAgreementNight)")
            // pushEnabled seeds the builder, and the ad and night-ad flags are set on top of it.
            val pushParams = PushAgreement.builder(pushEnabled)
                .setAdAgreement(adAgreement)
                .setNightAdAgreement(adAgreementNight)
                .build()
            // Exceptions thrown while making the call are reported to the callback as
            // PUSH_EXTERNAL_LIBRARY_ERROR with the exception attached. Results delivered by n go
            // through the lambda instead.
            try {
                n.registerToken(activity, pushParams) { result, tokenInfo ->
                    if (result.isSuccess) {
                        Logger.d(TAG, "registerToken.onRegister() is succeeded : $tokenInfo")
                        callback.invoke(null)
                    } else {
                        val error = result.toGamebaseException()
                        Logger.w(TAG, "registerToken.onRegister() is failed : $error")
                        callback.invoke(error)
                    }
                    return@registerToken
                }
            } catch (e: Exception) {
                val error = GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.toastpush.PushAdapter",
                    GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR,
                    "Unexpected Exception",
                    e
                )
                Logger.w(TAG, "registerToken.onRegister() is failed : $error")
                callback(error)
            }
        }
    }

    override fun unregisterToken(
        activity: Activity,
        callback: (pushToken: String?, error: GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "unregisterToken()")
        initializeToastPush(mPushType, toastConfigBuilder?.build())?.let {
            Logger.w(TAG, "unregisterToken failed : $it")
            callback.invoke(null, it)
            return
        }

        Logger.v(TAG, "ToastPush.unregisterToken()")
        // On success the token returned by n is passed through. On failure only the converted
        // error is passed.
        n.unregisterToken(activity, ResultCallback { result, token ->
            if (result.isSuccess) {
                Logger.d(TAG, "unregisterToken.onUnregister() is succeeded : $token")
                callback.invoke(token, null)
            } else {
                val error = result.toGamebaseException()
                Logger.w(TAG, "unregisterToken.onUnregister() is failed : $error")
                callback.invoke(null, error)
            }
        })
    }

    /**
     * Returns null after handing the type and config to n.initialize. A null type or config
     * returns error 5999 without calling n. Every caller passes the non-null mPushType, so only a
     * missing builder reaches the config error.
     */
    private fun initializeToastPush(
        pushType: String?,
        config: PushConfig?
    ): GamebaseException? {
        Logger.v(TAG, "ToastPush.initialize($pushType, $config)")
        if (pushType == null) {
            return GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.toastpush.PushAdapter",
                5999,
                "pushType is null"
            )
        } else if (config == null) {
            return GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.toastpush.PushAdapter",
                5999,
                "configuration is null"
            )
        }

        n.initialize(pushType, config)
        return null
    }

    /**
     * Wraps the provider's code and message in an inner exception tagged "TOAST Push SDK", which
     * sits under a PUSH_EXTERNAL_LIBRARY_ERROR. The result's cause is attached when present.
     */
    private fun PushResult.toGamebaseException(): GamebaseException? {
        val providerCode = "TOAST Push SDK"
        val code = getCode()
        val codeName = when (code) {
            0 -> "OK"
            100 -> "NOT_INITIALIZE"
            101 -> "PROVIDER_SDK_ERROR"
            102 -> "USER_ID_NOT_REGISTERED"
            103 -> "UNSUPPORTED_PUSH_TYPE"
            104 -> "API_SERVER_ERROR"
            105 -> "TOKEN_NOT_REGISTERED"
            else -> ""
        }
        // For example, code 104 with message "timeout" gives "API_SERVER_ERROR(104) : timeout". An
        // unlisted code such as 7 gets an empty name: "(7) : timeout".
        val error = "$codeName($code) : ${getMessage()}"
        val throwable = getCause()
        if (throwable != null) {
            return GamebaseError.newError("com.pridalio.android.gamebase.toastpush.PushAdapter", GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR,
                GamebaseException(
                    providerCode,
                    code,
                    error,
                    throwable
                )
            )
        }

        return GamebaseError.newError("com.pridalio.android.gamebase.toastpush.PushAdapter", GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR,
            GamebaseException(
                providerCode,
                code,
                error
            )
        )
    }

    companion object {
        private val TAG = PushAdapter::class.java.simpleName
    }
}
