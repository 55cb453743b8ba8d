package com.pridalio.android.gamebase;

import android.content.Context;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.base.AppInfoUtil;
import com.pridalio.android.gamebase.base.DeviceUtil;
import com.pridalio.android.gamebase.base.LocaleUtil;
import com.pridalio.android.gamebase.base.NetworkManager;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.ReleaseStage;
import com.pridalio.android.gamebase.base.Utility;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.internal.listeners.DataCallback;
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoStoreCodeChangedResult;
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoWrongChangedStoreCode;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * This is a class for system information that running Gamebase application.
 */
public final class GamebaseSystemInfo {
    /**
     * Process-wide singleton holding app, device and zone details. Most fields stay null until
     * their setter or initialize has run.
     */
    private Context       context;
    private String        appId;
    private String        appVersion;
    private String        storeCodeOrGameEngine;
    private String        serverApiVersion;
    private String        deviceKey;
    private String        guestUuid;
    private String        storeCode;
    private String        countryCode;
    private String        zoneType;

    private GamebaseConfiguration   configuration;
    private GamebaseLanguage        gamebaseLanguage;

    private boolean debugMode = false;

    /**
     * Copy-on-write, so listeners can add or remove themselves during dispatch; the loop iterates
     * a snapshot. Adding the same listener twice keeps one entry.
     */
    private CopyOnWriteArraySet<DataCallback> onSystemInfoListeners = new CopyOnWriteArraySet<>();

    /**
     * Get an instance of GamebaseSystemInfo
     * @return An instance of GamebaseSystemInfo
     */
    public static GamebaseSystemInfo getInstance() {
        return InstanceHolder.INSTANCE;
    }

    void setDebugMode(boolean flag) {
        debugMode = flag;
    }

    /**
     * Add listener of SystemInfo
     * @param callback Listener to add
     */
    public void addOnSystemInfoListener(DataCallback callback) {
        onSystemInfoListeners.add(callback);
    }

    void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    void setGameEngine(String value) {
        storeCodeOrGameEngine = value;
    }

    void setZoneType(String zoneType) {
        this.zoneType = zoneType;
    }

    protected void setStoreCode(String storeCode) {
        // Setting the same code again, compared without case, does nothing and fires no event.
        if (this.storeCode != null && this.storeCode.equalsIgnoreCase(storeCode)) {
            return;
        }

        // Null and empty codes are rejected. When purchase is enabled, the code must also map to a
        // non-empty IAP ID. A rejected code leaves the stored code unchanged and fires the
        // wrong-store-code event instead.
        if (storeCode == null || storeCode.equalsIgnoreCase("") ||
                (ComponentRegistry.getInstance().isPurchaseEnabled() && !isValidStoreCode(storeCode))) {
            Logger.w("GamebaseSystemInfo", "Set store code to '" + ((storeCode == null) ? "null" : storeCode) + "'. But there is no information in " +
                    "TOAST IAP Console.");
            // The text "null" is sent in place of null, so listeners always receive a string for
            // the new code.
            postWrongStoreCodeChanged(this.storeCode, (storeCode == null) ? "null" : storeCode);
            return;
        }
        // The old value is captured before assignment so the event carries both. After the first
        // accepted code, the old value is null.
        final String oldStoreCode = this.storeCode;
        this.storeCode = storeCode;
        postStoreCodeChanged(oldStoreCode, storeCode);
    }

    /**
     * Any exception from the lookup counts as an invalid code instead of propagating to the
     * setter.
     */
    private boolean isValidStoreCode(String storeCode) {
        try {
            String iapId = LaunchingManager.getInstance().getLaunchingInfo().getIapId(storeCode);

            return iapId != null && !iapId.equals("");
        } catch (Exception e) {
            Logger.w("GamebaseSystemInfo", "[Exception] Store app id in IAP Console is not valid : " + e.getMessage());
        }

        return false;
    }

    private void postWrongStoreCodeChanged(String oldStoreCode, String newStoreCode) {
        dispatchEvent(new GamebaseSystemInfoWrongChangedStoreCode(oldStoreCode, newStoreCode));
    }

    void setServerApiVersion(String serverApiVersion) {
        this.serverApiVersion = serverApiVersion;
    }

    void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Get application ID.
     * @return Application ID
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Get application name.
     * @return Application name
     */
    public String getAppName() {
        return AppInfoUtil.getAppName(context);
    }

    /**
     * Get application version.
     * @return Application version
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Get Application context.
     * @return Application context
     */
    public Context getApplicationContext() {
        return context;
    }

    /**
     * Get carrier code.
     * @return Carrier code
     */
    public String getCarrierCode() {
        return DeviceUtil.getCarrierCode(context);
    }

    /**
     * Get carrier name.
     * @return Carrier name
     */
    public String getCarrierName() {
        return DeviceUtil.getCarrierName(context);
    }

    /**
     * Get Gamebase configuration.
     * @return Gamebase configuration
     */
    public GamebaseConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Get language code in configuration.
     * @return Language code
     */
    public String getConfigurationLanguageCode() {
        // Throws NullPointerException if setConfiguration has not been called yet.
        return configuration.getDisplayLanguageCode();
    }

    /**
     * Get country code.
     * <p>1. Generating order<br>
     * 1.1. Try to find country code on the USIM<br>
     * 1.2. Try to find country code on the device<br>
     *
     * @return Country code
     */
    public String getCountryCode() {
        // Resolved once and then cached: SIM first, then locale, then "ZZ". Non-empty results are
        // upper-cased, so "kr" from the SIM becomes "KR". The cached value stays even if the SIM
        // or locale changes later.
        if (countryCode == null || countryCode.equals("")) {
            // get Country Code - from USIM
            countryCode = DeviceUtil.getSimCountryCode(context);
            Logger.v("GamebaseSystemInfo", "Country code from SIM: " + countryCode);

            // get Country Code - from Locale
            if (countryCode == null || countryCode.equals("")) {
                countryCode = LocaleUtil.getCountry();
                Logger.v("GamebaseSystemInfo", "Country code from locale: " + countryCode);
            }

            if (countryCode == null || countryCode.equals("")) {
                countryCode = "ZZ";
            } else {
                countryCode = countryCode.toUpperCase();
            }
        }

        Logger.v("GamebaseSystemInfo", "Country code: " + countryCode);

        return countryCode;
    }

    /**
     * Get country code set on the device.
     * @return Country code
     */
    public String getCountryCodeOfDevice() {
        // Unlike getCountryCode, this is read fresh on every call and never cached.
        String deviceCountryCode = LocaleUtil.getCountry();

        if (deviceCountryCode == null || deviceCountryCode.equals("")) {
            deviceCountryCode = "ZZ";
        }

        return deviceCountryCode.toUpperCase();
    }

    /**
     * Get country code set on the USIM.
     * @return Country code
     */
    public String getCountryCodeOfUSIM() {
        String usimCountryCode = DeviceUtil.getSimCountryCode(context);

        if (usimCountryCode == null || usimCountryCode.equals("")) {
            usimCountryCode = "ZZ";
        }

        return usimCountryCode.toUpperCase();
    }

    /**
     * Get device key.
     * <p>Generated from the Android ID, or from a random UUID when the Android ID is unavailable.
     * @return Device key
     */
    public String getDeviceKey() {
        // Lookup order is memory, then preferences, then Android ID, then a random UUID. A newly
        // chosen key is saved to preferences, so later launches load the same key.
        if (deviceKey == null) {
            deviceKey = PreferencesUtil.getString("device_key", null);
            Logger.i("GamebaseSystemInfo", "Load device key from preferences: " + deviceKey);

            if (deviceKey == null) {
                deviceKey = DeviceUtil.getAndroidId(context);
                Logger.i("GamebaseSystemInfo", "generate by android id device key: " + deviceKey);
                if (deviceKey == null) {
                    deviceKey = Utility.generateUuid();
                    Logger.i("GamebaseSystemInfo", "generate by UUID device key: " + deviceKey);
                }
                PreferencesUtil.putString("device_key", deviceKey);
            }
        }
        Logger.i("GamebaseSystemInfo", "device key: " + deviceKey);

        return deviceKey;
    }

    /**
     * Get device language code set on the device.
     * @return Language code
     */
    public String getDeviceLanguageCode() {
        return LocaleUtil.getLanguage();
    }

    /**
     * Get device model name.
     * @return Device model name
     */
    public String getDeviceModel() {
        return DeviceUtil.getDeviceModel();
    }

    /**
     * Get language code in Gamebase language.
     * @return Language code
     */
    public String getDisplayLanguageCode() {
        // Unlike getGamebaseLanguage, this throws NullPointerException before initialize.
        return gamebaseLanguage.getDisplayLanguageCode();
    }

    /**
     * Get game engine name.
     * @return GameEngine name
     */
    public String getGameEngine() {
        return storeCodeOrGameEngine;
    }

    /**
     * Get Gamebase language class.
     * @return Gamebase language
     */
    public GamebaseLanguage getGamebaseLanguage() {
        // Never returns null. Before initialize, each call returns a fresh default language that
        // is not stored.
        GamebaseLanguage gamebaseLanguage = this.gamebaseLanguage;
        if (gamebaseLanguage == null) {
            Logger.e("GamebaseSystemInfo", "Initialize Gamebase First");
            gamebaseLanguage = new GamebaseLanguage();
        }

        return gamebaseLanguage;
    }

    /**
     * Get guest UUID.
     * @return Guest UUID
     */
    public String getGuestUUID() {
        // Generated once and saved to preferences; after the first call it comes from memory.
        if (guestUuid == null) {
            guestUuid = PreferencesUtil.getString("guest_uuid", null);
            Logger.i("GamebaseSystemInfo", "Load guest UUID from preferences: " + guestUuid);

            if (guestUuid == null) {
                guestUuid = Utility.generateUuid();
                Logger.i("GamebaseSystemInfo", "generate guest UUID: " + guestUuid);
                PreferencesUtil.putString("guest_uuid", guestUuid);
            }
        }
        Logger.i("GamebaseSystemInfo", "guest UUID: " + guestUuid);

        return guestUuid;
    }

    /**
     * Get network name.
     * @return Network name, or null with no active network
     */
    @Nullable
    public String getNetworkName() {
        return NetworkManager.getNetworkTypeName(context);
    }

    /**
     * Get network operator name.
     * @return Network operator name
     */
    public String getNetworkOperatorName() {
        return DeviceUtil.getCarrierName(context);
    }

    /**
     * Get OS code.
     * <p>Always return "Android"
     * @return OS code
     */
    public String getOsCode() {
        return "Android";
    }

    /**
     * Get OS code for using Gamebase server.
     * <p>Always return "AOS"
     * @return OS code
     */
    public String getOsCodeForGamebaseServer() {
        return "AOS";
    }

    /**
     * Get OS version.
     * @return OS version
     */
    public String getOsVersion() {
        return DeviceUtil.getOsVersion();
    }

    /**
     * get SDK version.
     * @return SDK version.
     */
    public String getSDKVersion() {
        return "2.39.0";
    }

    /**
     * Get server API version.
     * @return Server API version
     */
    public String getServerApiVersion() {
        return serverApiVersion;
    }

    /**
     * System property that points the gateway of every zone at another address (for example
     * ws://127.0.0.1:8080/socket); unset, the zone's own address stands.
     */
    public static final String SERVER_URL_PROPERTY = "pridalio.gamebase.url";

    /**
     * Get server URL for the current zone type.
     * @return Server URL
     */
    public String getServerUrl() {
        // When set, the system property overrides every zone and is checked before the zone type.
        String url = System.getProperty(SERVER_URL_PROPERTY);
        if (url != null) {
            return url;
        }
        // getZoneType never returns null, so the switch cannot throw. Any value other than "beta"
        // or "alpha" maps to the default address.
        switch (getZoneType()) {
            case "beta":
                return "wss://beta.socket-service.example:11443/socket";
            case "alpha":
                return "wss://alpha.socket-service.example:11443/socket";
            default:
                return "wss://global.socket-service.example:11443/socket";
        }
    }

    /**
     * Get store code in current SDK configuration.
     * @return Store code
     */
    public String getStoreCode() {
        return storeCode;
    }

    /**
     * Get SDK connected zone type.
     * <p>Return "real", "beta", "alpha".
     * @return SDK zone type
     */
    public String getZoneType() {
        // Null, empty and unrecognized values become "real" and are written back to the field. A
        // value ReleaseStage accepts as alpha or beta is returned as stored.
        if (zoneType == null || zoneType.isEmpty()) {
            zoneType = "real";
        }
        if (!(ReleaseStage.isAlpha(zoneType) || ReleaseStage.isBeta(zoneType)))
            zoneType = "real"; // Always return real if not alpha or beta
        return zoneType;
    }

    /**
     * Initialize settings of GamebaseSystemInfo.
     * @param context Application {@link Context}
     * @param gamebaseLanguage Game language setting
     */
    public void initialize(Context context, GamebaseLanguage gamebaseLanguage) {
        this.context = context;
        this.gamebaseLanguage = gamebaseLanguage;
    }

    /**
     * Get debug mode flag.
     * @return Debug mode flag
     */
    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Remove all listener of SystemInfo
     */
    public void removeAllOnSystemInfoListener() {
        onSystemInfoListeners.clear();
    }

    /**
     * Remove listener of SystemInfo
     * @param callback Listener to remove
     */
    public void removeOnSystemInfoListener(DataCallback callback) {
        onSystemInfoListeners.remove(callback);
    }

    public void setConfiguration(GamebaseConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        private static final GamebaseSystemInfo INSTANCE = new GamebaseSystemInfo();
    }

    private GamebaseSystemInfo() {
    }

    /**
     * Listeners run synchronously on the caller's thread, one after another.
     */
    private <T> void dispatchEvent(T result) {
        for (DataCallback callback : onSystemInfoListeners) {
            callback.onData(result);
        }
    }

    private void postStoreCodeChanged(String oldStoreCode, String newStoreCode) {
        dispatchEvent(new GamebaseSystemInfoStoreCodeChangedResult(oldStoreCode, newStoreCode));
    }
}
