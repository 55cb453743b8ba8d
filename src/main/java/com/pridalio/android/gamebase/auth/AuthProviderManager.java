/*
 * Keeps one authentication adapter and one configuration per identity provider named in the
 * launching data, and routes login, logout, withdraw, token lookups and activity results to them.
 * initialize builds and stores a configuration for every provider key in userInfos before it tries
 * to load that provider's adapter, and an adapter is registered in providers once its initialize
 * call returns. Later updates from launching info, language setters and remote settings are
 * written into every stored configuration; login merges the caller's data into that configuration
 * and hands it to the adapter. Every call that reaches an adapter first checks getLastError and
 * skips or reports an error when it is not a success. initialize must run first, because both maps
 * start empty.
 */
package com.pridalio.android.gamebase.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseCallback;
import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.StabilityLogHelper;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.InternalException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.ParameterVerifier;
import com.pridalio.android.gamebase.base.ReflectionUtil;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredentials;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.config.ConfigStore;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.util.StringUtil;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.listeners.LaunchingInfoUpdateListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;

public final class AuthProviderManager implements LaunchingInfoUpdateListener
{
    /**
     * Adapters keyed by the provider name exactly as it appears in userInfos; lookups are
     * case-sensitive, unlike the "guest" match in createProvider.
     */
    private final Map<String, AuthProvider> providers = new HashMap<>();

    /**
     * One configuration per provider name in userInfos, kept even when the adapter failed to load;
     * the setting helpers below write into every entry.
     */
    private final Map<String, AuthProviderConfiguration> initSettings = new HashMap<>();

    /**
     * Writes into the "sdk" sub-map of each configuration's values, so every configuration is
     * expected to hold a map under that key before this runs.
     */
    private void putSdkValue(String key, Object value)
    {
        putProviderSetting("sdk", key, value);
    }

    /**
     * Returns null for a name that has no registered adapter; an empty name is rejected by
     * Validate.
     */
    private AuthProvider getProvider(String providerName)
    {
        Validate.requireNonEmpty(providerName, "providerName");

        return providers.get(providerName);
    }

    /**
     * Resolves the adapter for a provider name. "guest" in any letter case is built in; any other
     * name maps to a factory class in its own lowercased package, e.g. "Google" becomes
     * com.pridalio.android.gamebase.auth.google.AuthProviderFactory.
     */
    private AuthProvider createProvider(String providerName) throws InternalException
    {
        try
        {
            if ("guest".equalsIgnoreCase(providerName))
            {
                return new GuestAuthProvider();
            }

            // Each adapter module exposes a factory in its own provider package
            StringBuilder className = new StringBuilder();
            className.append("com.pridalio.android.gamebase.auth")
                     .append(".")
                     .append(providerName.toLowerCase())
                     .append(".AuthProviderFactory");

            Class<?> classObject = ReflectionUtil.forName(className.toString());
            Method createMethod = classObject.getMethod("create");
            if (createMethod != null) {
                // Calls create with a null receiver, so the factory method must be static; a
                // missing class, a missing method or a failed invoke is caught below and rethrown
                // as InternalException.
                return (AuthProvider)createMethod.invoke(null);
            }
        } catch (Exception e)
        {
            throw new InternalException("Not supported provider(" + providerName + ")", e);
        }

        throw new InternalException("Not supported provider(" + providerName + ")");
    }

    /**
     * With null userInfos both maps stay empty, so every later login reports 3202 and every
     * adapter lookup returns null.
     */
    public void initialize(Context context, Map<String, Object> userInfos, Map<String, Object> appSettings, boolean sandbox)
    {
        if (userInfos == null)
        {
            Logger.d("AuthProviderManager", "Launching data does not have IDP information.");
            return;
        }

        ConfigStore config = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringContainer();

        Set<String> providerNameList = userInfos.keySet();

        LaunchingInfo launchingInformations = Gamebase.Launching.getLaunchingInformations();

        // The gbid client id is shared by all providers; a missing "gbid" entry or a cast failure
        // leaves it null, and then it is simply not added to data.
        String gbidClientId = null;
        try {
            Map<String, String> gbidMap = (Map<String, String>) userInfos.get("gbid");
            gbidClientId = gbidMap.get("clientId");
        } catch (Exception e) {
            // Ignored
        }

        for (String providerName : providerNameList)
        {
            Map<String, Object> tokens = (Map<String, Object>)userInfos.get(providerName);

            // A fresh map is built for each provider so that configurations do not share one data
            // instance; guestAccessToken is computed again on each pass.
            Map<String, Object> data = new HashMap<>();
            data.put("appName", GamebaseSystemInfo.getInstance().getAppName());
            data.put("deviceLanguageCode", GamebaseSystemInfo.getInstance().getDeviceLanguageCode());
            data.put("displayLanguageCode", GamebaseSystemInfo.getInstance().getDisplayLanguageCode());
            data.put("zoneType", GamebaseSystemInfo.getInstance().getZoneType());
            data.put("isDebugMode", GamebaseSystemInfo.getInstance().isDebugMode());
            data.put("isSandbox", sandbox);
            data.put("gamebaseLoginUrl", launchingInformations.getGamebaseUrl());
            data.put("guestAccessToken", AuthProviderManager.generateGuestAccessToken());
            if (gbidClientId != null) {
                data.put("gbidClientId", gbidClientId);
            }

            AuthProviderConfiguration providerSettings = new AuthProviderConfiguration(providerName, data, tokens, appSettings);
            providerSettings.setLocalizedStringContainer(config);

            this.initSettings.put(providerName, providerSettings);

            try
            {
                // Settings were stored above before the adapter is created, so a provider whose
                // module is missing still has settings, and login then reports it as unsupported
                // (3002) rather than as having invalid settings (3202).
                AuthProvider authProvider = createProvider(providerName);
                Logger.v("AuthProviderManager", "authProvider.initialize(" + providerName + ")");

                authProvider.initialize(context, providerSettings);
                providers.put(providerName, authProvider);

                // A version mismatch is only logged and reported; the adapter stays registered and
                // usable.
                if (!Gamebase.getSDKVersion().equalsIgnoreCase(authProvider.getAdapterVersion()))
                {
                    String message = "Gamebase.getSDKVersion(" + Gamebase.getSDKVersion() + ")" + " != "
                                    + StringUtil.toProviderDisplayName(providerName) + "Provider.getAdapterVersion(" + authProvider.getAdapterVersion() + ")";
                    Logger.e("AuthProviderManager", message);
                    StabilityLogHelper.logInternalReport("Check Auth Adapter Version", message, null, null);
                }
            } catch (InternalException e)
            {
                // No adapter is registered under this name, but its settings stay in initSettings.
                Logger.d("AuthProviderManager", "[" + providerName + "]: Not found the idp adapter module.");
            } catch (AbstractMethodError e)
            {
                e.printStackTrace();
                Logger.w("AuthProviderManager", "[" + providerName + "]: AbstractMethodError : " + e.getMessage());
            }
        }
    }

    /**
     * Returns null when no adapter is registered for the name.
     */
    public AuthProviderProfile getProviderProfile(String providerName)
    {
        Validate.requireNonEmpty(providerName, "providerName");

        AuthProvider provider = getProvider(providerName);
        if (provider == null)
        {
            return null;
        }

        return provider.getProfile();
    }

    public String getProviderName(String providerName)
    {
        Validate.requireNonEmpty(providerName, "providerName");

        AuthProvider provider = getProvider(providerName);
        if (provider == null)
        {
            return null;
        }

        return provider.getProviderName();
    }

    /**
     * Returns true for an empty name and for an unregistered provider; only a registered adapter
     * is judged by isLoggedIn, so false means registered but not logged in.
     */
    public boolean isProviderAvailable(String providerName)
    {
        if (StringUtil.isEmpty(providerName))
        {
            return true;
        }

        AuthProvider provider = this.providers.get(providerName);
        if (provider == null)
        {
            return true;
        }

        return provider.isLoggedIn();
    }

    public void setDeviceLanguageCode(String deviceLanguageCode)
    {
        putSdkValue("deviceLanguageCode", deviceLanguageCode);
    }

    public void setDisplayLanguageCode(String displayLanguageCode)
    {
        putSdkValue("displayLanguageCode", displayLanguageCode);
    }

    @Override
    public void onLaunchingInfoUpdate(LaunchingInfo launchingInformations)
    {
        // IdP settings are applied first, then the forced remote settings; on a JSONException the
        // earlier remote settings stay in place.
        updateIdpInfo(launchingInformations.getIdpInfo());
        ValueObject remoteSettings = launchingInformations.getTcgbClient().getForceRemoteSettings();
        try {
            setRemoteSettings(JsonUtil.toMap(remoteSettings.toJsonString()));
        } catch (JSONException e) {
            Logger.e("AuthProviderManager", "LaunchingInfo doesn't have foreRemoteSettings field.");
        }
    }

    public AuthProviderConfiguration getProviderSettings(String providerName)
    {
        Validate.requireNonEmpty(providerName, "providerName");

        return this.initSettings.get(providerName);
    }

    /**
     * Stores the whole map under one dotted key in every configuration, replacing the previous
     * remote settings held there.
     */
    public void setRemoteSettings(Map<String, Object> newSettings)
    {
        String remoteSettingsKey = "launching.tcgbClient.remoteSettings";
        updateSetting(remoteSettingsKey, newSettings);
    }

    public void withdrawAll(Activity activity)
    {
        Logger.d("AuthProviderManager", "withdraw()");

        // withdraw does not change providers, so iterating its key set while calling it is sound.
        for (String providerName : providers.keySet())
        {
            // Withdraws each registered provider in turn; each one applies the initialize-error
            // check in withdraw.
            withdraw(activity, providerName);
        }
    }

    /**
     * Does nothing for an unregistered adapter or one with an initialize error; the result only
     * reaches WithdrawLogListener, and the caller gets no callback.
     */
    public void withdraw(Activity activity, String providerName)
    {
        Logger.d("AuthProviderManager", "withdraw()");

        AuthProvider authProvider = getProvider(providerName);
        if (authProvider == null)
        {
            return;
        }

        GamebaseException providerError = authProvider.getLastError();
        if (!GamebaseError.isSuccess(providerError))
        {
            return;
        }

        authProvider.withdraw(activity, new WithdrawLogListener(this, providerName));
    }

    public void setDisplayLanguageFlag(boolean displayLanguageFlag)
    {
        putSdkValue("displayLanguageFlag", Boolean.valueOf(displayLanguageFlag));
    }

    /**
     * Each configuration receives its own provider's sub-map under "launching.app.idP", or null
     * when idpSettings lacks that name; a failure on one entry is logged and the loop continues
     * with the rest.
     */
    public void updateIdpInfo(Map<String, Object> idpSettings)
    {
        for (String idp : initSettings.keySet())
        {
            try {
                AuthProviderConfiguration providerSettings = initSettings.get(idp);
                providerSettings.put("launching.app.idP", (Map<String, Object>) idpSettings.get(idp));
            } catch (Exception e) {
                Logger.e("AuthProviderManager", e.toString());
            }
        }
    }

    /**
     * Here providerName is the key of a sub-map inside each configuration's values, not a key of
     * initSettings; the only caller passes "sdk".
     */
    private void putProviderSetting(String providerName, String key, Object value)
    {
        for (String idp : initSettings.keySet())
        {
            AuthProviderConfiguration settings = initSettings.get(idp);
            Map<String, Object> sdkSettings = (Map<String, Object>)settings.getValues().get(providerName);
            sdkSettings.put(key, value);
        }
    }

    /**
     * Applies the same value to every configuration, so all providers see the same setting.
     */
    private void updateSetting(String key, Object value)
    {
        for (String idp : initSettings.keySet())
        {
            AuthProviderConfiguration settings = initSettings.get(idp);
            settings.put(key, value);
        }
    }

    /**
     * Prefixes the guest UUID with "GAMEBASE"; a UUID "abc" gives "GAMEBASEabc".
     */
    public static String generateGuestAccessToken()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("GAMEBASE");
        sb.append(GamebaseSystemInfo.getInstance().getGuestUUID());

        return sb.toString();
    }

    /**
     * Checks run in a fixed order: activity non-null and name non-empty (both error 3 wrapping the
     * cause), settings present (3202), adapter registered (3002), adapter without initialize error
     * (3006). A null callback is allowed, and failures are then only logged.
     */
    public void login(Activity activity, String providerName, Map<String, Object> data, GamebaseDataCallback<AuthProviderCredentials> callback)
    {
        Logger.d("AuthProviderManager", "login()");

        GamebaseException error = ParameterVerifier.verifyNotNull(activity, "activity");
        if (error != null)
        {
            Logger.d("AuthProviderManager", "[" + providerName + "] required parameter invalid", error);

            if (callback != null)
            {
                callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.auth.AuthProviderManager", 3, error));
            }
            return;
        }

        error = ParameterVerifier.verifyNotEmpty(providerName, "providerName");
        if (error != null)
        {
            Logger.d("AuthProviderManager", "[" + providerName + "] required parameter invalid", error);

            if (callback != null)
            {
                callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.auth.AuthProviderManager", 3, error));
            }
            return;
        }

        AuthProvider provider = getProvider(providerName);
        // Settings are checked before the adapter, so a provider listed in launching data whose
        // module failed to load reports 3002, while a provider never listed reports 3202.
        AuthProviderConfiguration providerSettings = getProviderSettings(providerName);

        if (providerSettings == null)
        {
            Logger.d("AuthProviderManager", "Invalid provider initSettings");

            if (callback != null)
            {
                callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.AuthProviderManager", 3202, providerName));
            }
            return;
        }

        Logger.d("AuthProviderManager", "All AuthProviders : " + providers);

        if (provider == null)
        {
            Logger.d("AuthProviderManager", "Not supported provider.");

            if (callback != null)
            {
                callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.AuthProviderManager", 3002, providerName));
            }
            return;
        }

        GamebaseException providerError = provider.getLastError();
        if (!GamebaseError.isSuccess(providerError))
        {
            Logger.d("AuthProviderManager", "[" + providerName + "] initialize failed", providerError);

            if (callback != null)
            {
                callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.AuthProviderManager", 3006, providerName, providerError));
            }
            return;
        }

        // The localized strings are fetched again so that the adapter sees the current language
        // rather than the one captured at initialize.
        ConfigStore config = GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringContainer();
        providerSettings.setLocalizedStringContainer(config);

        // The caller's data is merged into the stored configuration itself, so its entries persist
        // into later logins for this provider.
        providerSettings.putAll(data);

        boolean thirdProviderMode = false;

        if ((data != null) && data.containsKey("thirdIdPCode"))
        {
            String thirdIdPCode = (String)data.get("thirdIdPCode");
            // Third-provider mode needs a non-empty code that differs from providerName ignoring
            // case; login("Google", {thirdIdPCode: "google"}) stays in normal mode.
            if ((!StringUtil.isEmpty(thirdIdPCode)) && (!providerName.equalsIgnoreCase(thirdIdPCode)))
            {
                thirdProviderMode = true;
                providerSettings.put("thirdIdPCode", thirdIdPCode);
                // Either value may be null when the third provider has no adapter or no settings;
                // the adapter receives them as they are.
                providerSettings.put("thirdAuthProvider", getProvider(thirdIdPCode));
                providerSettings.put("thirdAuthProviderConfiguration", getProviderSettings(thirdIdPCode));
            }
        }

        if (!thirdProviderMode)
        {
            // Clears what an earlier third-provider login stored, including a thirdIdPCode that
            // putAll just copied from data when it equaled providerName.
            providerSettings.remove("thirdIdPCode");
            providerSettings.remove("thirdAuthProvider");
            providerSettings.remove("thirdAuthProviderConfiguration");
        }

        // The caller's callback is passed to LoginCallbackListener, which receives the adapter's
        // result.
        provider.login(activity, providerSettings, new LoginCallbackListener(this, callback));
    }

    public void logoutAll(Activity activity)
    {
        Logger.d("AuthProviderManager", "logout()");

        // logout does not change providers, so iterating the key set here is sound.
        for (String providerName : providers.keySet())
        {
            // Each registered provider goes through logout, so the initialize-error check applies
            // to each one.
            logout(activity, providerName);
        }
    }

    /**
     * Does nothing for an unregistered adapter or one with an initialize error; the result goes
     * only to LogoutLogListener.
     */
    public void logout(Activity activity, String providerName)
    {
        Logger.d("AuthProviderManager", "logout(" + providerName + ")");

        AuthProvider authProvider = getProvider(providerName);
        if (authProvider == null)
        {
            return;
        }

        GamebaseException providerError = authProvider.getLastError();
        if (!GamebaseError.isSuccess(providerError))
        {
            return;
        }

        authProvider.logout(activity, new LogoutLogListener(this, providerName));
    }

    /**
     * An empty name selects every registered adapter without an initialize error; the list is
     * built on the calling thread and the callback then runs on a background thread.
     */
    public void logoutAsync(Activity activity, String providerName, GamebaseCallback callback)
    {
        Logger.d("AuthProviderManager", "logoutAsync(" + ((providerName != null) ? providerName : "null") + ")");

        List<AuthProvider> providersToLogout = new ArrayList<>();

        if (!StringUtil.isEmpty(providerName))
        {
            AuthProvider provider = getProvider(providerName);
            if ((provider != null) && GamebaseError.isSuccess(provider.getLastError()))
            {
                providersToLogout.add(provider);
            }
        } else
        {
            for (String provider : providers.keySet())
            {
                if (!StringUtil.isEmpty(provider))
                {
                    AuthProvider p = getProvider(provider);
                    if ((p != null) && GamebaseError.isSuccess(p.getLastError()))
                    {
                        providersToLogout.add(p);
                    }
                }
            }
        }

        // An empty list is still handed over, so the latch starts at zero and the callback fires
        // at once with null.
        new Thread(() -> logoutInBackground(providersToLogout, activity, callback)).start();
    }

    /**
     * The logouts run on a separate thread so that this thread can block on the latch; there is no
     * timeout, so the callback fires only after every LogoutLatchListener has counted down, or
     * with 3999 on interrupt.
     */
    private void logoutInBackground(List<AuthProvider> providersToLogout, Activity activity, GamebaseCallback callback)
    {
        try
        {
            // Counted down once per provider as each logout completes
            CountDownLatch countLatch = new CountDownLatch(providersToLogout.size());

            new Thread(() -> logoutProviders(providersToLogout, activity, countLatch)).start();

            countLatch.await();

            if (callback != null)
            {
                callback.onCallback(null);
            }
        } catch (InterruptedException e)
        {
            if (callback != null)
            {
                callback.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.auth.AuthProviderManager", 3999, e));
            }
        }
    }

    private void logoutProviders(List<AuthProvider> providersToLogout, Activity activity, CountDownLatch countLatch)
    {
        for (AuthProvider p : providersToLogout)
        {
            // Each adapter gets its own LogoutLatchListener holding the shared latch.
            p.logout(activity, new LogoutLatchListener(this, p, countLatch));
        }
    }

    /**
     * Returns null when no adapter is registered for the name.
     */
    public String getAccessToken(String providerName)
    {
        Validate.requireNonEmpty(providerName, "providerName");

        AuthProvider provider = getProvider(providerName);
        if (provider == null)
        {
            return null;
        }

        return provider.getAccessToken();
    }

    /**
     * The user id the provider's IdP gave the logged-in user, or null without that provider.
     */
    public String getUserId(String providerName)
    {
        // The name goes through getProvider, so an empty name is rejected by Validate rather than
        // returning null.
        AuthProvider provider = getProvider(providerName);

        return provider == null ? null : provider.getUserId();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every registered adapter receives every result, whatever the requestCode.
        for (String providerName : providers.keySet())
        {
            AuthProvider provider = providers.get(providerName);
            if (provider != null) {
                provider.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
