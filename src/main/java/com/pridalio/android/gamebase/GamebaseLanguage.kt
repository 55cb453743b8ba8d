/*
 * Loads localized string tables on a worker thread and resolves string keys to text by trying
 * several language codes in turn. initialize sets the loader from defaultStringSourceInfoPair and
 * empties the shared container. loadResource then tries a user raw file, then a Unity asset, then
 * the default source; the first user source that succeeds ends the search, and the default source
 * is tried only when both fail. After loading, the display language is set and the caller's
 * callback runs. Launching success or failure later replaces the default and device codes, and may
 * move the display language to the device code when the container lacked the earlier choice.
 */
package com.pridalio.android.gamebase

import android.content.Context
import com.pridalio.android.gamebase.base.LocaleUtil
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.config.ConfigSection
import com.pridalio.android.gamebase.base.config.ConfigStore
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.core.LanguageBase
import com.pridalio.android.gamebase.language.GamebaseStringSourceType
import com.pridalio.android.gamebase.language.LanguageByLaunching
import com.pridalio.android.gamebase.language.LocalizedStringContainer
import com.pridalio.android.gamebase.language.StringLoader
import com.pridalio.android.gamebase.language.StringLoaderFactory
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.launching.listeners.LaunchingFailureListener
import kotlin.concurrent.thread
import kotlin.properties.Delegates

/**
 * The container, loader and language codes are written both by the caller's thread and by the
 * thread started in loadResource.
 */
internal class GamebaseLanguage: LanguageBase(), LaunchingFailureListener {
    companion object {
        const val USER_LOCALIZED_JSON_FILE_NAME = "localizedstring.json"
        const val DEFAULT_LOCALIZED_JSON_FILE_NAME = "defaultlocalizedstring.json"
        const val UNITY_LOCALIZED_JSON_ASSET_PATH = "Gamebase/localizedstring.json"
        const val DEFAULT_LANGUAGE_CODE = "en"
    }

    private var applicationContext: Context? = null
    /**
     * Assigned by initialize, by the observer on defaultStringSourceInfoPair, or by loadResource
     * when a user source succeeds; reading it before any of these throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var gamebaseStringLoader: StringLoader

    private val gamebaseLocalizedStringContainer: LocalizedStringContainer = LocalizedStringContainer()
    /**
     * Hands out the same container that loadResource merges into, typed as ConfigStore, so callers
     * see later merges and clears.
     */
    fun getLocalizedStringContainer(): ConfigStore {
        return gamebaseLocalizedStringContainer
    }

    /**
     * Starts as "en" and is replaced only by a non-empty value from launching.
     */
    var defaultLanguageCodeFromLaunching: String = DEFAULT_LANGUAGE_CODE // From 'Launching'.
    /**
     * Read from the device locale once, at construction; replaced only by a non-blank value from
     * launching.
     */
    var deviceLanguageCodeFromLaunching: String = LocaleUtil.getLanguage() // From 'Launching'.
    private var needUpdateDisplayLanguageByLaunching: Boolean = false

    /**
     * Starts from the device code read at construction, before any launching update.
     */
    var displayLanguageCode: String = deviceLanguageCodeFromLaunching
        set(value) {
            // Update the flag of updating display language code by launching.
            needUpdateDisplayLanguageByLaunching = false
            // Example: setting "ko" when the container has no "ko" entry still stores "ko", but
            // sets the flag so the next launching update may switch to the device code.
            if (!gamebaseLocalizedStringContainer.hasLanguage(value)) {
                needUpdateDisplayLanguageByLaunching = true
            }
            field = value
        }

    /**
     * The observer runs on each later assignment and rebuilds gamebaseStringLoader from the new
     * pair, but not for this initial value, so initialize creates the loader itself.
     */
    var defaultStringSourceInfoPair: Pair<GamebaseStringSourceType, String> by Delegates.observable(Pair(
        GamebaseStringSourceType.FILE,
        DEFAULT_LOCALIZED_JSON_FILE_NAME
    )
    ) { _, _, newValue ->
        gamebaseStringLoader = StringLoaderFactory.create(newValue)
    }

    /**
     * Without this, a second initialize would merge new tables on top of entries from the previous
     * load.
     */
    fun clearPreviousData() {
        gamebaseLocalizedStringContainer.clear()
    }

    private fun warnAndReport(key: String) {
        StabilityLogHelper.logInternalReport(
            "GamebaseLanguage.getLocalizedStringValue",
            "The key '$key' is not exist in localizedstring.json"
        )
    }

    /**
     * Tries the display, device, default and "en" codes in that order, each lowercased, and
     * returns the first value found; so codes stored in the container must be lowercase to match.
     * Example: display "KO", device "ja", values {"ja": A, "en": B} gives A, because "ko" is
     * absent. When no code matches, the miss is reported and the key itself is returned.
     */
    fun getLocalizedStringValue(localizedStringKey: String): String {
        val localizedStringValuesMap =
            gamebaseLocalizedStringContainer.getProperties(localizedStringKey)

        // 현재 언어가 Gamebase에 등록되어 있으면 그 언어 코드의 값을 반환합니다.
        val currentLanguageValue = localizedStringValuesMap[displayLanguageCode.lowercase()]
        currentLanguageValue?.let {
            return it
        }

        val deviceLanguageValue = localizedStringValuesMap[deviceLanguageCodeFromLaunching.lowercase()]
        deviceLanguageValue?.let {
            return it
        }

        val defaultLanguageValue = localizedStringValuesMap[defaultLanguageCodeFromLaunching.lowercase()]
        defaultLanguageValue?.let {
            return it
        }

        val enLanguageValue = localizedStringValuesMap[DEFAULT_LANGUAGE_CODE.lowercase()]
        enLanguageValue?.let {
            return it
        }

        warnAndReport(localizedStringKey)
        return localizedStringKey
    }

    /**
     * The default is read at call time, and unlike getLocalizedStringValue the code is not
     * lowercased before lookup.
     */
    fun getLocalizedStrings(languageCode: String = displayLanguageCode): ConfigSection {
        return gamebaseLocalizedStringContainer.getEntry(languageCode)
    }

    /**
     * Starts a new thread and returns at once; the callback runs on that thread, once on each
     * path, even when every source fails.
     */
    private fun loadResource(context: Context, callback: () -> Unit) {
        thread {
            var originalLogLevel = Logger.getLogLevel()
            // Log level is raised for the duration of loading; expectedCheckingLogLevel records
            // the value actually in effect so the restore can tell whether other code changed it
            // meanwhile.
            Logger.setLogLevel(2)
            val expectedCheckingLogLevel = Logger.getLogLevel()
            var loadingTime = System.currentTimeMillis()

            // User raw file first, then Unity assets, then the default source.
            val fileStringLoader = StringLoaderFactory.createForSource(GamebaseStringSourceType.FILE)
            var loadResult = fileStringLoader.loadWithResultBlocking(
                context,
                USER_LOCALIZED_JSON_FILE_NAME,
                false
            )
            if (loadResult.isSuccess) {
                var elapsedLoadingTime = System.currentTimeMillis() - loadingTime
                Logger.v("GamebaseLanguage", "Load user raw file : ${elapsedLoadingTime}ms")
                Logger.d("GamebaseLanguage", "Loading GamebaseStrings via 'User Custom Resource(Raw)' Succeeded.")
                // Restores the caller's level only if it is still the one set above, so a change
                // made elsewhere during loading is kept.
                if (Logger.getLogLevel() == expectedCheckingLogLevel) {
                    Logger.setLogLevel(originalLogLevel)
                }

                // The successful loader becomes the shared loader, and its tables are merged into
                // the container.
                gamebaseStringLoader = fileStringLoader
                gamebaseLocalizedStringContainer.merge(loadResult.container)
                callback.invoke()
                // Leaves the thread lambda, so the asset and default sources are not loaded on
                // this path.
                return@thread
            } else {
                var elapsedLoadingTime = System.currentTimeMillis() - loadingTime
                Logger.v("GamebaseLanguage", "Checking user raw file : ${elapsedLoadingTime}ms")
            }

            loadingTime = System.currentTimeMillis()
            val assetStringLoader = StringLoaderFactory.createForSource(GamebaseStringSourceType.ASSET)
            loadResult = assetStringLoader.loadWithResultBlocking(
                context,
                UNITY_LOCALIZED_JSON_ASSET_PATH,
                false
            )
            if (loadResult.isSuccess) {
                var elapsedLoadingTime = System.currentTimeMillis() - loadingTime
                Logger.v("GamebaseLanguage", "Load user assets : ${elapsedLoadingTime}ms")
                Logger.d("GamebaseLanguage", "Loading GamebaseStrings via 'User Custom Assets' Succeeded.")
                if (Logger.getLogLevel() == expectedCheckingLogLevel) {
                    Logger.setLogLevel(originalLogLevel)
                }

                // Same as the raw-file path: the asset loader becomes the shared loader and the
                // default source is skipped.
                gamebaseStringLoader = assetStringLoader
                gamebaseLocalizedStringContainer.merge(loadResult.container)
                callback.invoke()
                return@thread
            } else {
                var elapsedLoadingTime = System.currentTimeMillis() - loadingTime
                Logger.v("GamebaseLanguage", "Checking user resource : ${elapsedLoadingTime}ms")
            }

            loadingTime = System.currentTimeMillis()
            // Uses the loader that initialize built from defaultStringSourceInfoPair, with the
            // pair's second element as the resource name.
            loadResult = gamebaseStringLoader.loadWithResultBlocking(
                context,
                defaultStringSourceInfoPair.second,
                true
            )
            if (loadResult.isSuccess) {
                Logger.d("GamebaseLanguage",
                    "Loading GamebaseStrings via ${defaultStringSourceInfoPair.first} Success.")
                gamebaseLocalizedStringContainer.merge(loadResult.container)
            } else {
                // A failure is only logged; the callback still runs, and the container stays empty
                // after clearPreviousData.
                Logger.w("GamebaseLanguage",
                    "\n                    " +
                            "Loading GamebaseStrings via ${defaultStringSourceInfoPair.first}" +
                            "\n                    " +
                            "Failed: ${loadResult.exception?.toString()}" +
                            "\n                    ")
            }

            var elapsedLoadingTime = System.currentTimeMillis() - loadingTime
            Logger.v("GamebaseLanguage", "Load default resource : ${elapsedLoadingTime}ms")
            if (Logger.getLogLevel() == expectedCheckingLogLevel) {
                Logger.setLogLevel(originalLogLevel)
            }

            callback.invoke()
        }
    }

    /**
     * The parameters shadow the properties of the same names, so "this." marks writes to the
     * properties. The default code is rejected only when null or empty, but the device code also
     * when blank, so "  " is stored as a default yet refused as a device code. A rejected value
     * keeps the previous one and is logged and reported.
     */
    private fun updateLanguageSettingsByLaunching(
        defaultLanguageCodeFromLaunching: String?,
        deviceLanguageCodeFromLaunching: String?
    ) {

        // 새로운 defaultLanguageCode 를 설정합니다.
        if (defaultLanguageCodeFromLaunching.isNullOrEmpty()) {
            Logger.w("GamebaseLanguage",
                "Default language code from launching('launching.app.language.defaultLanguage') is " +
                        "invalid(empty).")
            StabilityLogHelper.logInternalReport(
                "GamebaseLanguage.onLaunchingInfoUpdate",
                "Default language code from launching('launching.app.language.defaultLanguage') is " +
                        "invalid(empty)."
            )
        } else {
            Logger.v("GamebaseLanguage",
                "Default language code is updated to '$defaultLanguageCodeFromLaunching' from '" +
                        "${this.defaultLanguageCodeFromLaunching}'.")
            this.defaultLanguageCodeFromLaunching = defaultLanguageCodeFromLaunching
        }

        if (deviceLanguageCodeFromLaunching.isNullOrBlank()) {
            Logger.w("GamebaseLanguage",
                "Device language code from launching('launching.app.language.deviceLanguage') is " +
                        "invalid(empty).")
            StabilityLogHelper.logInternalReport(
                "GamebaseLanguage.onLaunchingInfoUpdate",
                "Device language code from launching('launching.app.language.deviceLanguage') is " +
                            "invalid(empty)."
            )
        } else {
            Logger.v("GamebaseLanguage",
                "Device language code is updated to '$deviceLanguageCodeFromLaunching' from '" +
                        "${this.deviceLanguageCodeFromLaunching}'.")
            this.deviceLanguageCodeFromLaunching = deviceLanguageCodeFromLaunching
        }

        // Acts only when the last display code assigned was missing from the container. Assigning
        // through the setter clears the flag, because the new code is present.
        if (needUpdateDisplayLanguageByLaunching) {
            if (gamebaseLocalizedStringContainer.hasLanguage(this.deviceLanguageCodeFromLaunching)) {
                Logger.v("GamebaseLanguage", "Display language code is updated to " +
                        "'${this.deviceLanguageCodeFromLaunching}' from '$displayLanguageCode'.")
                displayLanguageCode = this.deviceLanguageCodeFromLaunching
            } else {
                Logger.v("GamebaseLanguage", "Display language code is not updated to " +
                        "'${this.deviceLanguageCodeFromLaunching}' because Gamebase doesn't have " +
                        "languageCode(${this.deviceLanguageCodeFromLaunching}).")
            }
        }
    }

    /**
     * The display code is assigned inside the load callback, after merging, so the setter's
     * hasLanguage check sees the loaded tables; assigning it earlier would set the flag against an
     * empty container. The default argument is the default code current at the time of the call.
     */
    fun initialize(context: Context,
                   displayLanguageCode: String = defaultLanguageCodeFromLaunching,
                   callback: (() -> Unit)?) {
        this.applicationContext = context
        this.gamebaseStringLoader = StringLoaderFactory.create(defaultStringSourceInfoPair)

        clearPreviousData()
        loadResource(context) {
            this.displayLanguageCode = displayLanguageCode
            callback?.invoke()
        }
    }

    /**
     * Uses the default code current at the time of the call as the display code.
     */
    fun initialize(context: Context, callback: (() -> Unit)?) {
        initialize(context, defaultLanguageCodeFromLaunching, callback)
    }

    /**
     * Passes both codes through unchanged; null or empty values are handled in
     * updateLanguageSettingsByLaunching.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        val launchingDefaultLanguageCode = launchingInfo.defaultLanguageCodeFromLaunching
        val launchingDeviceLanguageCode = launchingInfo.deviceLanguageCodeFromLaunching
        updateLanguageSettingsByLaunching(launchingDefaultLanguageCode, launchingDeviceLanguageCode)
    }

    override fun onGetLaunchingFailed(gbException: GamebaseException) {
        // Language settings change only when LanguageByLaunching.fromGamebaseException returns a
        // non-null value.
        LanguageByLaunching.fromGamebaseException(gbException)?.let {
            updateLanguageSettingsByLaunching(it.defaultLanguage, it.deviceLanguage)
        }
    }

}
