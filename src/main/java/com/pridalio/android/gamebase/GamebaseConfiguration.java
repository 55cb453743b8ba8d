package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.LocaleUtil;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.ReleaseStage;
import com.pridalio.android.gamebase.ui.UIPopupConfiguration;

public class GamebaseConfiguration extends ValueObject {
    private static final String TAG = "GamebaseConfiguration";

    private static final String DEFAULT_SERVICE_ZONE = "real";
    private static final String DEFAULT_SERVER_API_VERSION = "v1.3.2";

    // app info (fixed values)
    private final String mAppId;
    private final String mAppVersion;

    // store
    private String mStoreCode;

    private UIPopupConfiguration mUIPopupConfiguration;

    private String mDisplayLanguage;
    private String mGameEngine;
    private String mServerApiVersion;
    private String mZoneType;
    private String mPushType;

    public String getAppId() {
        return mAppId;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public String getDisplayLanguageCode() {
        // A null or empty display language falls back to the device default, so callers never get
        // an empty code from this getter.
        if (mDisplayLanguage == null || mDisplayLanguage.equals("")) {
            return LocaleUtil.getLanguage();
        }
        return mDisplayLanguage;
    }

    String getGameEngine() { return mGameEngine; }

    String getPushType() { return mPushType; }

    @Deprecated
    public String getServerApiVersion() {
        return mServerApiVersion;
    }

    public String getStoreCode() {
        return mStoreCode;
    }

    public UIPopupConfiguration getUIPopupConfiguration() {
        return mUIPopupConfiguration;
    }

    @Deprecated
    public String getZoneType() {
        return mZoneType;
    }

    /**
     * Creates the configuration from the given {@link Builder}.
     */
    private GamebaseConfiguration(Builder builder) {
        mAppId = builder.mAppId;
        mAppVersion = builder.mAppVersion;
        mStoreCode = builder.mStoreCode;
        mUIPopupConfiguration = builder.mUIPopupConfiguration;
        mDisplayLanguage = builder.mDisplayLanguage;
        mGameEngine = builder.mGameEngine;
        mServerApiVersion = builder.mServerApiVersion;
        mZoneType = builder.mZoneType;
        mPushType = builder.mPushType;
    }

    public static class Builder {
        // app info (fixed values)
        private String mAppId;
        private String mAppVersion;

        // store
        private String mStoreCode = "GG";

        /**
         * Each Builder creates its own popup configuration, and the enable methods change it in
         * place; the built configuration holds that same object, not a copy.
         */
        private UIPopupConfiguration mUIPopupConfiguration = new UIPopupConfiguration();

        private String mDisplayLanguage;
        /**
         * The engine defaults to "NATIVE"; it is only read inside the package, and no public
         * builder method here changes it.
         */
        private String mGameEngine = "NATIVE";

        protected String mServerApiVersion = DEFAULT_SERVER_API_VERSION;
        protected String mZoneType = DEFAULT_SERVICE_ZONE;
        /**
         * The push type starts as "NONE"; this class has no setter for it, so it can change only
         * through subclasses, since the field is protected.
         */
        protected String mPushType = "NONE";

        /**
         * Initialize basic configuration
         *
         * @param appId game app ID
         * @param appVersion game version in Store(high level version)
         */
        @Deprecated
        public Builder(String appId,
                       String appVersion) {
            // appId and appVersion are checked for null before assignment, so a built
            // configuration never holds a null app ID or version.
            Validate.requireNonNull(appId, "AppId");
            Validate.requireNonNull(appVersion, "AppVersion");

            mAppId = appId;
            mAppVersion = appVersion;
        }

        /**
         * Initialize basic configuration
         *
         * @param appId game app ID
         * @param appVersion game version in Store(high level version)
         * @param storeCode code of Store the game running
         */
        protected Builder(String appId,
                       String appVersion,
                       String storeCode) {
            Validate.requireNonNull(appId, "AppId");
            Validate.requireNonNull(appVersion, "AppVersion");
            // storeCode is also checked for null here, unlike setStoreCode, which accepts any
            // value, null included.
            Validate.requireNonNull(storeCode, "StoreCode");

            mAppId = appId;
            mAppVersion = appVersion;
            mStoreCode = storeCode;
        }

        /**
         * To create GamebaseConfiguration object with current configuration
         */
        public GamebaseConfiguration build() {
            return new GamebaseConfiguration(this);
        }

        /**
         * Sets whether ban information popup view is visible.
         *
         * @param enabled true, if ban information popup view is visible
         */
        public Builder enableBanPopup(boolean enabled) {
            mUIPopupConfiguration.enableBanPopup = enabled;
            return this;
        }

        /**
         * Sets whether launching status popup view is visible.
         *
         * @param enabled true, if launching status popup view is visible.
         */
        public Builder enableLaunchingStatusPopup(boolean enabled) {
            mUIPopupConfiguration.enableLaunchingStatusPopup = enabled;
            return this;
        }

        /**
         * Sets whether UI popups are visible.
         *
         * @param enabled true, if UIs are visible.
         */
        public Builder enablePopup(boolean enabled) {
            mUIPopupConfiguration.enablePopup = enabled;
            return this;
        }

        /**
         * Sets the language code of alert messages such as network errors, authentication errors.<br/>
         *
         * @param languageCode language code, e.g. ko, ko-KR, zh-TW
         */
        public Builder setDisplayLanguageCode(String languageCode) {
            mDisplayLanguage = languageCode;
            return this;
        }

        /**
         * Set store code of default IAP Provider
         *
         * @param storeCode String code of Store the game running
         */
        @Deprecated
        public Builder setStoreCode(String storeCode) {
            mStoreCode = storeCode;
            return this;
        }

        /**
         * Set 'ZoneType' of a game (reference 'ReleaseStage')
         *
         * @param zoneType variable of Gamebase initialize information
         */
        @Deprecated
        public Builder setZoneType(String zoneType) {
            // An unknown zone is logged and ignored, so mZoneType keeps its last accepted value,
            // "real" by default, and the chain still returns this.
            if (ReleaseStage.isKnownStage(zoneType)) {
                mZoneType = zoneType;
            } else {
                Logger.e(TAG, zoneType
                        + " : is not 'Server Zone Type'. See "
                        + ReleaseStage.class.getCanonicalName());
            }

            return this;
        }
    }

    /**
     * This factory is the public way to reach the protected three-argument constructor, which
     * requires a non-null store code.
     */
    public static Builder newBuilder(String appId, String appVersion, String storeCode) {
        return new Builder(appId, appVersion, storeCode);
    }
}
