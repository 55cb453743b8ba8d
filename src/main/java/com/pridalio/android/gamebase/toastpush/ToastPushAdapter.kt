/*
 * Wraps one push implementation, created at construction for the configured push type. If that
 * type has no loadable implementation class, the first available type is used instead. Every query
 * and register call first runs validateState, which needs Gamebase initialized, a pushable present
 * and a non-blank user id. A failed check goes straight to the callback without touching the
 * pushable, and registerPush also reports the error to its listeners. registerPush passes its
 * result to the caller's callback and then to every registered PushInitListener.
 * isNotificationEnabled reads the system notification settings directly and skips validateState.
 */
package com.pridalio.android.gamebase.toastpush

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.InternalException
import com.pridalio.android.gamebase.base.Utility
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.GamebaseToastPushable
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.PushProvider
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.base.util.StringUtil
import com.pridalio.android.gamebase.core.LanguageBase
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.push.listener.PushInitListener
import com.pridalio.android.gamebase.push.listener.PushListenerBase
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet

class ToastPushAdapter(
    activity: Activity,
    pushTypeByConfiguration: String,
    initSettings: GamebaseToastPushInitSettings
) : LanguageBase() {

    /**
     * The set ignores duplicate listeners, and notifyListeners can iterate over it while other
     * threads add or remove listeners.
     */
    private val listeners = CopyOnWriteArraySet<PushListenerBase>()
    /**
     * Null when no push type was available or the provider could not create one; validateState
     * then reports error 10.
     */
    private var pushable: GamebaseToastPushable? = null

    private val initSettings: GamebaseToastPushInitSettings

    init {
        Logger.d(
            TAG,
            "GamebaseToastPush.init(" + initSettings + ")"
        )

        // Falls back to the first available type when the configured one is unavailable, or to
        // null when none is.
        var pushTypeToSet: String? = pushTypeByConfiguration
        if (!isSupportedType(pushTypeByConfiguration)) {
            val types = availablePushTypes
            pushTypeToSet = if (types.isNotEmpty()) types[0] else null
        }

        this.initSettings = initSettings
        // With a null type, `!!` throws a NullPointerException that the RuntimeException branch
        // catches. If initialize throws, the exception is only logged and the pushable that was
        // already created is kept.
        try {
            pushable = PushProvider.newToastPushable(pushTypeToSet!!)
            pushable?.initialize(activity, initSettings)
        } catch (e: RuntimeException) {
            Logger.v(TAG, "This is not error : " + e.message)
        } catch (e: InternalException) {
            Logger.v(TAG, "This is not error : " + e.message)
        } catch (e: Exception) {
            Logger.v(TAG, "This is not error : " + e.message)
        }
    }

    /**
     * A type counts as available when its class can be loaded, e.g. type "FCM" needs
     * com.pridalio.android.gamebase.push.fcm.PushFcm. Reflection runs again on each access.
     */
    private val availablePushTypes: List<String>
        get() {
            // Each name is turned into a package segment and class name; for example, "ABC"
            // becomes push.abc.PushAbc.
            val types = Utility.getStringFieldValues(
                PushProvider.Type::class.java.name,
                true
            )
            val availableTypes = ArrayList<String>()
            for (type in types) {
                try {
                    val typeLower = type.lowercase(Locale.ROOT)
                    Class.forName(
                        "com.pridalio.android.gamebase.push." + typeLower + ".Push" + StringUtil.capitalize(
                            typeLower
                        )
                    )
                    // Types are kept in the order they were read, and only when their class loads.
                    availableTypes.add(type)
                } catch (ignored: ClassNotFoundException) {
                }
            }
            return availableTypes
        }

    /**
     * Runs the reflective scan, so a constructor that falls back scans twice.
     */
    private fun isSupportedType(pushTypeByConfiguration: String): Boolean {
        val types = availablePushTypes
        return types.contains(pushTypeByConfiguration)
    }

    fun queryTokenInfo(activity: Activity, callback: GamebaseDataCallback<GamebasePushTokenInfo>) {
        Logger.d(TAG, "queryTokenInfo()")

        // Same guard in each query method: on failure the callback gets a null value plus the
        // error, and the pushable is not called.
        val error = validateState()
        if (!Gamebase.isSuccess(error)) {
            callback.onCallback(null, error)
            return
        }

        // Token info and exception are passed through unchanged.
        pushable?.queryTokenInfo(activity) { tokenInfo, exception ->
            callback.onCallback(
                tokenInfo,
                exception
            )
        }
    }

    fun registerPush(
        activity: Activity,
        pushConfiguration: PushConfiguration,
        notificationOptions: GamebaseNotificationOptions?,
        callback: GamebaseCallback?
    ) {
        Logger.d(
            TAG,
            "registerPush($pushConfiguration)"
        )
        // On failure the error goes to the caller's callback and also to init listeners, so they
        // hear about the failed registration.
        val error = validateState()
        if (!Gamebase.isSuccess(error)) {
            callback?.onCallback(error)
            notifyListeners(
                initSettings,
                pushConfiguration,
                notificationOptions,
                error
            )
            return
        }

        // The caller's callback runs before the listeners, and both receive the same result.
        pushable?.registerToken(activity, pushConfiguration, notificationOptions) {
            callback?.onCallback(it)
            notifyListeners(initSettings, pushConfiguration, notificationOptions, it)
        }
    }

    fun queryPush(activity: Activity, callback: GamebaseDataCallback<PushConfiguration?>) {
        Logger.d(TAG, "queryPush()")

        val error = validateState()
        if (!Gamebase.isSuccess(error)) {
            callback.onCallback(null, error)
            return
        }

        pushable?.queryPush(activity) { config, exception ->
            callback.onCallback(
                config,
                exception
            )
        }
    }

    /**
     * Returns null when the state is invalid, which the caller cannot tell apart from the pushable
     * returning null.
     */
    fun getNotificationOptions(context: Context): GamebaseNotificationOptions? {
        Logger.d(TAG, "getNotificationOptions()")

        val error = validateState()
        if (!Gamebase.isSuccess(error)) {
            return null
        }
        return pushable?.getNotificationOptions(context)
    }

    fun isNotificationEnabled(inContext: Context, callback: GamebaseDataCallback<Boolean>) {
        // An Activity is swapped for its application context before the system service lookup.
        var context = inContext
        if (context is Activity) {
            context = context.applicationContext
        }
        try {
            // On API 26+ the app-wide switch is checked first, then each channel. For example,
            // three channels with one set to IMPORTANCE_NONE give false, while no channels at all
            // give true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = context
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (!notificationManager.areNotificationsEnabled()) {
                    callback.onCallback(false, null)
                } else {
                    // If a NotificationChannel's importance is IMPORTANCE_NONE, disabled either.
                    for (channel in notificationManager.notificationChannels) {
                        if (channel.importance == NotificationManager.IMPORTANCE_NONE) {
                            callback.onCallback(false, null)
                            return
                        }
                    }
                    callback.onCallback(true, null)
                }
            } else {
                // Below API 26 only the app-wide setting is available.
                val notificationManager = NotificationManagerCompat.from(context)
                callback.onCallback(notificationManager.areNotificationsEnabled(), null)
            }
        } catch (e: Exception) {
            // Any exception is reported as false together with error code 5999.
            callback.onCallback(
                false,
                GamebaseError.newError(
                    "com.pridalio.android.gamebase.toastpush.GamebaseToastPush",
                    5999,
                    e
                )
            )
        }
    }

    /**
     * Listeners stay registered until removed or cleared; only PushInitListener instances are
     * called back.
     */
    fun addListener(listener: PushListenerBase) {
        listeners.add(listener)
    }

    fun removeListener(listener: PushListenerBase) {
        listeners.remove(listener)
    }

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        // Nothing to work.
    }

    fun clearListeners() {
        listeners.clear()
    }

    // Null when Gamebase is initialized, the push adapter exists and a user is logged in.
    private fun validateState(): GamebaseException? {
        // Checks run in this order and the first failure wins: not initialized gives 1, no
        // pushable gives 10, no user gives 2.
        if (!Gamebase.isInitialized()) {
            return GamebaseError.newError(
                "com.pridalio.android.gamebase.toastpush.GamebaseToastPush",
                1
            )
        }
        if (pushable == null) {
            return GamebaseError.newErrorWithAppendMessage(
                "com.pridalio.android.gamebase.toastpush.GamebaseToastPush",
                10,
                "Push adapter is not exist"
            )
        }
        return if (!hasUserId()) {
            GamebaseError.newError(
                "com.pridalio.android.gamebase.toastpush.GamebaseToastPush",
                2
            )
        } else null
    }

    /**
     * A null, empty or whitespace-only id counts as no logged-in user.
     */
    private fun hasUserId(): Boolean {
        val userId = Gamebase.getUserID()
        return !userId.isNullOrBlank()
    }

    private fun notifyListeners(
        settings: GamebaseToastPushInitSettings,
        configuration: PushConfiguration,
        notificationOptions: GamebaseNotificationOptions?,
        initError: GamebaseException?
    ) {
        // Copies the PushInitListener instances into a list before calling them, skipping other
        // listener types; the cast holds because mutableListOf returns an ArrayList.
        var listenersToNotify = mutableListOf<PushInitListener>()
        for (listener in listeners) {
            if (listener is PushInitListener) {
                (listenersToNotify as ArrayList<PushInitListener>).add(listener)
            }
        }
        for (listener in listenersToNotify) {
            listener.onInitialized(settings, configuration, notificationOptions, initError)
        }
    }

    companion object {
        private const val TAG = "GamebaseToastPush"
    }
}
