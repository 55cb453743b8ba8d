/*
 * Holds the login configuration for one auth provider in one string-keyed map. The constructor
 * stores up to three sections under fixed keys: SDK info, the launching idP info and remote
 * settings. Getters reach into these sections and return null, false or an empty map when a
 * section is missing or not a map. put, putAll and remove let callers attach more top-level
 * entries, such as a third provider, token kind or user additional info. These are read back by
 * their own getters.
 */
package com.pridalio.android.gamebase.base.auth;

import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.config.ConfigStore;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 인증 설정 정보를 담은 객체
 *
 */
public final class AuthProviderConfiguration {

    public static final String GAMEBASE_TAG = "GAMEBASE";

    /**
     * Keys with dots are single top-level keys in values, not paths. "launching.app.idP" is looked
     * up as one string.
     */
    public static final String USER_ADDITIONAL_INFO_KEY = "user.additionalInfo";

    public static final String LAUNCHING_APP_ID_P_KEY = "launching.app.idP";

    public static final String LAUNCHING_TCGB_REMOTE_SETTINGS_KEY = "launching.tcgbClient.remoteSettings";

    public static final String SDK_KEY = "sdk";

    public static final String APP_NAME_KEY = "appName";

    /**
     * The language, zone, debug, guest token, sandbox, client id and login URL keys are read
     * inside the SDK map, not from values itself.
     */
    public static final String DEVICE_LANGUAGE_CODE_KEY = "deviceLanguageCode";

    public static final String DISPLAY_LANGUAGE_CODE_KEY = "displayLanguageCode";

    public static final String ZONE_TYPE_KEY = "zoneType";

    public static final String IS_DEBUG_MODE_KEY = "isDebugMode";

    public static final String GUEST_ACCESS_TOKEN_KEY = "guestAccessToken";

    public static final String IS_SANDBOX_KEY = "isSandbox";

    public static final String GBID_CLIENT_ID_KEY = "gbidClientId";

    public static final String GAMEBASE_LOGIN_URL_KEY = "gamebaseLoginUrl";

    /**
     * The third-provider and token kind keys are read from values at top level and are filled in
     * only through put or putAll.
     */
    public static final String THIRD_ID_P_CODE_KEY = "thirdIdPCode";

    public static final String THIRD_AUTH_PROVIDER_KEY = "thirdAuthProvider";

    public static final String THIRD_AUTH_PROVIDER_CONFIGURATION_KEY = "thirdAuthProviderConfiguration";

    public static final String TOKEN_KIND_KEY = "tokenKind";

    /**
     * The only store of settings. getValues hands out this same map, so changes made through it
     * change this configuration.
     */
    private final Map<String, Object> values = new HashMap<>();

    private final String providerName;

    /**
     * AuthProviderConfiguration 생성한다.
     *
     * @param providerName 제 3자 인증의 공급자 이름
     */
    public AuthProviderConfiguration(final String providerName, final Map<String, Object> sdkInfo, final Map<String, Object> idpInfo, final Map<String, Object> remoteSettings) {
        // The name is checked before anything is stored. Null section maps are skipped by the
        // setters, leaving their keys absent.
        Validate.requireNonEmpty(providerName, "providerName");

        this.providerName = providerName;

        setSdkInfo(sdkInfo);

        setLaunchingAppIdP(idpInfo);

        setRemoteSettings(remoteSettings);
    }

    /**
     * Reads the "loginWebView" map nested in the idP section. It backs getTitle and both color
     * getters, which return null when it is absent.
     */
    private Map<String, Object> getLoginWebView() {
        if (values.get(LAUNCHING_APP_ID_P_KEY) == null || !(values.get(LAUNCHING_APP_ID_P_KEY) instanceof Map<?, ?>)) {
            return null;
        }

        return (Map<String, Object>) (((Map<String, Object>) values.get(LAUNCHING_APP_ID_P_KEY)).get("loginWebView"));
    }

    public String getServiceId() {
        if (values.get(LAUNCHING_APP_ID_P_KEY) == null || !(values.get(LAUNCHING_APP_ID_P_KEY) instanceof Map<?, ?>)) {
            return null;
        }

        return (String) ((Map<String, Object>) values.get(LAUNCHING_APP_ID_P_KEY)).get("serviceId");
    }

    public String getTokenKind() {
        return (String) values.get(TOKEN_KIND_KEY);
    }

    public AuthProvider getThirdAuthProvider() {
        return (AuthProvider) values.get(THIRD_AUTH_PROVIDER_KEY);
    }

    public AuthProviderConfiguration getThirdAuthProviderConfiguration() {
        return (AuthProviderConfiguration) values.get(THIRD_AUTH_PROVIDER_CONFIGURATION_KEY);
    }

    public String getThirdIdPCode() {
        return (String) values.get(THIRD_ID_P_CODE_KEY);
    }

    /**
     * Returns the user additional information.
     */
    public Map<String, Object> getUserAdditionalInfo() {
        return (Map<String, Object>) values.get(USER_ADDITIONAL_INFO_KEY);
    }

    public String getZoneType() {
        if (values.get(SDK_KEY) == null || !(values.get(SDK_KEY) instanceof Map<?, ?>)) {
            return null;
        }

        return (String) ((Map<String, Object>) values.get(SDK_KEY)).get(ZONE_TYPE_KEY);
    }

    /**
     * With no SDK map this returns false rather than null, because the result is a primitive.
     */
    public boolean isDebugMode() {
        if (values.get(SDK_KEY) == null || !(values.get(SDK_KEY) instanceof Map<?, ?>)) {
            return false;
        }

        return (boolean) ((Map<String, Object>) values.get(SDK_KEY)).get(IS_DEBUG_MODE_KEY);
    }

    public boolean isSandbox() {
        if (values.get(SDK_KEY) == null || !(values.get(SDK_KEY) instanceof Map<?, ?>)) {
            return false;
        }

        return (boolean) ((Map<String, Object>) values.get(SDK_KEY)).get(IS_SANDBOX_KEY);
    }

    /**
     * Returns additional information merged over user additional information.
     *
     * @return user additional information overwritten by additional information
     */
    public Map<String, Object> getMergedAdditionalInfo() {
        // getAdditionalInfo never returns null, so putAll is safe. Example: user {a:1, b:2} with
        // additional {b:3} gives {a:1, b:3}.
        Map<String, Object> additionalInfo = getAdditionalInfo();

        Map<String, Object> userAdditionalInfo = getUserAdditionalInfo();

        Map<String, Object> mergedAdditionalInfo;

        if (userAdditionalInfo != null) {
            mergedAdditionalInfo = new HashMap<>(userAdditionalInfo);
        } else {
            mergedAdditionalInfo = new HashMap<>();
        }

        mergedAdditionalInfo.putAll(additionalInfo);

        return mergedAdditionalInfo;
    }

    /**
     * Returns user additional information merged over additional information.
     *
     * @return additional information overwritten by user additional information
     */
    public Map<String, Object> getCombinedAdditionalInfo() {
        // This is the reverse order of getMergedAdditionalInfo. The same example, user {a:1, b:2}
        // with additional {b:3}, gives {a:1, b:2}.
        Map<String, Object> additionalInfo = getAdditionalInfo();

        Map<String, Object> userAdditionalInfo = getUserAdditionalInfo();

        Map<String, Object> mergedAdditionalInfo;

        mergedAdditionalInfo = new HashMap<>(additionalInfo);

        if (userAdditionalInfo != null) {
            mergedAdditionalInfo.putAll(userAdditionalInfo);
        }

        return mergedAdditionalInfo;
    }

    public String getAppName() {
        if (values.get(SDK_KEY) == null || !(values.get(SDK_KEY) instanceof Map<?, ?>)) {
            return null;
        }

        return (String) ((Map<String, Object>) values.get(SDK_KEY)).get(APP_NAME_KEY);
    }

    public String getCallbackUrl() {
        if (values.get(LAUNCHING_APP_ID_P_KEY) == null || !(values.get(LAUNCHING_APP_ID_P_KEY) instanceof Map<?, ?>)) {
            return null;
        }

        return (String) ((Map<String, Object>) values.get(LAUNCHING_APP_ID_P_KEY)).get("callbackUrl");
    }

    public String getClientId() {
        if (values.get(LAUNCHING_APP_ID_P_KEY) == null || !(values.get(LAUNCHING_APP_ID_P_KEY) instanceof Map<?, ?>)) {
            return null;
        }

        return (String) ((Map<String, Object>) values.get(LAUNCHING_APP_ID_P_KEY)).get("clientId");
    }

    public String getClientSecret() {
        if (values.get(LAUNCHING_APP_ID_P_KEY) == null || !(values.get(LAUNCHING_APP_ID_P_KEY) instanceof Map<?, ?>)) {
            return null;
        }

        return (String) ((Map<String, Object>) values.get(LAUNCHING_APP_ID_P_KEY)).get("clientSecret");
    }

    /**
     * The idP "additional" field holds JSON text, which is parsed again on every call. Every path
     * yields a map: the parsed one, or a new empty map.
     */
    public Map<String, Object> getAdditionalInfo() {
        if (values.get(LAUNCHING_APP_ID_P_KEY) == null || !(values.get(LAUNCHING_APP_ID_P_KEY) instanceof Map<?, ?>)) {
            return new HashMap<>();
        }

        Map<String, Object> additionalInfo;

        try {
            String additional = (String) ((Map<String, Object>) values.get(LAUNCHING_APP_ID_P_KEY)).get("additional");
            additionalInfo = JsonUtil.toMap(additional);

            if (additionalInfo != null) {
                // The return value is fixed here before finally runs, so the reassignment in
                // finally does not replace a parsed map.
                return additionalInfo;
            }
        } catch (JSONException e) {
            Logger.e("AuthProviderConfiguration", "[" + providerName + "]: Launching Idp Console Additional Information is invalid.");
            Logger.e("AuthProviderConfiguration", e.toString());
        } catch (NullPointerException e) {
            Logger.e("AuthProviderConfiguration", "[" + providerName + "]: Launching Idp Console doesn't have \"additional\" field.");
            Logger.e("AuthProviderConfiguration", e.toString());
        } finally {
            // This finally runs on every path. It only decides the result when parsing gave null
            // or threw, which leads to the empty map returned below.
            additionalInfo = new HashMap<>();
        }

        return additionalInfo;
    }

    public String getDeviceLanguageCode() {
        if (values.get(SDK_KEY) == null || !(values.get(SDK_KEY) instanceof Map<?, ?>)) {
            return null;
        }

        return (String) ((Map<String, Object>) values.get(SDK_KEY)).get(DEVICE_LANGUAGE_CODE_KEY);
    }

    public String getDisplayLanguageCode() {
        if (values.get(SDK_KEY) == null || !(values.get(SDK_KEY) instanceof Map<?, ?>)) {
            return null;
        }

        return (String) ((Map<String, Object>) values.get(SDK_KEY)).get(DISPLAY_LANGUAGE_CODE_KEY);
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public String getGbidClientId() {
        if (values.get(SDK_KEY) == null || !(values.get(SDK_KEY) instanceof Map<?, ?>)) {
            return null;
        }

        return (String) ((Map<String, Object>) values.get(SDK_KEY)).get(GBID_CLIENT_ID_KEY);
    }

    public String getGuestAccessToken() {
        if (values.get(SDK_KEY) == null || !(values.get(SDK_KEY) instanceof Map<?, ?>)) {
            return null;
        }

        return (String) ((Map<String, Object>) values.get(SDK_KEY)).get(GUEST_ACCESS_TOKEN_KEY);
    }

    public Map<String, Object> getLaunchingAppIdP() {
        return (Map<String, Object>) values.get(LAUNCHING_APP_ID_P_KEY);
    }

    public ConfigStore getLocalizedStringContainer() {
        // Stops with a validation failure here instead of returning null when no container was
        // set.
        Validate.requireNonNull(values.get("language.localizedstringcontainer"), "language.localizedstringcontainer");

        return (ConfigStore) values.get("language.localizedstringcontainer");
    }

    public String getGamebaseLoginUrl() {
        if (values.get(SDK_KEY) == null || !(values.get(SDK_KEY) instanceof Map<?, ?>)) {
            return null;
        }

        return (String) ((Map<String, Object>) values.get(SDK_KEY)).get(GAMEBASE_LOGIN_URL_KEY);
    }

    public String getTitle() {
        Map<String, Object> loginWebView = getLoginWebView();

        if (loginWebView == null) {
            return null;
        }

        return (String) loginWebView.get("title");
    }

    @Override
    public String toString() {
        try {
            // Serializes the whole values map. It returns null if any value cannot be converted to
            // JSON.
            JSONObject jsonObjValues = (JSONObject) JsonUtil.toJSONObject(values);

            return jsonObjValues.toString();
        } catch (final JSONException e) {
            return null;
        }
    }

    public String getTitleBgColor() {
        Map<String, Object> loginWebView = getLoginWebView();

        if (loginWebView == null) {
            return null;
        }

        // Server colors are converted to Android order by toHexColor before being returned.
        return this.toHexColor((String) loginWebView.get("titleBgColor"));
    }

    public String getTitleTextColor() {
        Map<String, Object> loginWebView = getLoginWebView();

        if (loginWebView == null) {
            return null;
        }

        return this.toHexColor((String) loginWebView.get("titleTextColor"));
    }

    public String getProviderName() {
        return providerName;
    }

    public Map<String, Object> getRemoteSettingsLog() {
        // Returns the "log" map inside the remote settings section, or null if that section is
        // missing or not a map.
        if (values.get(LAUNCHING_TCGB_REMOTE_SETTINGS_KEY) == null || !(values.get(LAUNCHING_TCGB_REMOTE_SETTINGS_KEY) instanceof Map<?, ?>)) {
            return null;
        }

        Map<String, Object> remoteSettings = (Map<String, Object>) values.get(LAUNCHING_TCGB_REMOTE_SETTINGS_KEY);

        if (remoteSettings == null) {
            return null;
        }

        return (Map<String, Object>) remoteSettings.get("log");
    }

    public Map<String, Object> getRemoteSettings() {
        return (Map<String, Object>) values.get(LAUNCHING_TCGB_REMOTE_SETTINGS_KEY);
    }

    public Map<String, Object> getSdkInfo() {
        return (Map<String, Object>) values.get(SDK_KEY);
    }

    public void put(final String key, final Object value) {
        // Null values and null or empty keys are dropped silently, so put can never clear an
        // entry. Use remove for that.
        if (value == null || key == null || key.isEmpty()) {
            return;
        }

        values.put(key, value);
    }

    /**
     * Puts each entry as put does; a null map puts nothing.
     */
    public void putAll(final Map<String, Object> entries) {
        if (entries == null) {
            return;
        }

        for (Map.Entry<String, Object> entry : entries.entrySet()) {
            // Each entry goes through put, so null values and empty keys in the given map are
            // skipped one by one.
            put(entry.getKey(), entry.getValue());
        }
    }

    public void remove(final String key) {
        if (key == null || key.isEmpty()) {
            return;
        }

        values.remove(key);
    }

    /**
     * Converts a server color (RRGGBB or RRGGBBAA) to an Android color (#AARRGGBB).
     */
    private String toHexColor(String color) {
        if (color == null) {
            return null;
        }

        // Example: "#112233" becomes "112233" (6 chars), giving "#FF112233", which is fully
        // opaque.
        String colorCode = color.replace("#", "");
        String convertedColorCode = "";

        if (colorCode.length() == 6) {
            convertedColorCode = "#" + "FF" + colorCode;
        } else if (colorCode.length() == 8) {
            // For RRGGBBAA, the alpha pair moves to the front. "11223344" gives "#44112233".
            convertedColorCode = "#" + colorCode.substring(6, 8) + colorCode.substring(0, 6);
        } else {
            Logger.w("AuthProviderConfiguration", "Can't convert server color(" + color + ") to Android Color.");

            // Any other length is returned as received, including any "#".
            convertedColorCode = color;
        }

        return convertedColorCode;
    }

    public void setSdkInfo(Map<String, Object> sdkInfo) {
        // A null map keeps the SDK info already stored, unlike setUserAdditionalInfo, where null
        // clears the entry.
        if (sdkInfo == null) {
            return;
        }

        values.put(SDK_KEY, sdkInfo);
    }

    public void setUserAdditionalInfo(Map<String, Object> userAdditionalInfo) {
        if (userAdditionalInfo == null) {
            values.remove(USER_ADDITIONAL_INFO_KEY);
        } else {
            values.put(USER_ADDITIONAL_INFO_KEY, userAdditionalInfo);
        }
    }

    public void setLaunchingAppIdP(Map<String, Object> launchingAppIdP) {
        if (launchingAppIdP == null) {
            return;
        }

        values.put(LAUNCHING_APP_ID_P_KEY, launchingAppIdP);
    }

    public void setLocalizedStringContainer(ConfigStore localizedStringContainer) {
        // This stores directly, not through put, so a null container is stored too and later fails
        // the check in getLocalizedStringContainer.
        values.put("language.localizedstringcontainer", localizedStringContainer);
    }

    public void setRemoteSettings(Map<String, Object> remoteSettings) {
        if (remoteSettings == null) {
            return;
        }

        values.put(LAUNCHING_TCGB_REMOTE_SETTINGS_KEY, remoteSettings);
    }
}
