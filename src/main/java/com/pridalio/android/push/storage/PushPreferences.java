package com.pridalio.android.push.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.pridalio.android.ClientConfiguration;
import com.pridalio.android.ServiceZone;

/**
 * The push library's store: the app key and zone written at initialization, the registered token
 * (per push type), and the device id that stands in for a missing user id.
 */
public class PushPreferences {
    /**
     * One instance per process, created from the first caller's context.
     */
    private static PushPreferences instance;

    private final SharedPreferences preferences;

    private PushPreferences(Context context) {
        // apply() writes to disk asynchronously, but reads from this instance see a value at once.
        preferences = context.getApplicationContext()
            .getSharedPreferences("com.pridalio.Push.Preferences", Context.MODE_PRIVATE);
    }

    public static synchronized PushPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new PushPreferences(context);
        }
        return instance;
    }

    public String getAppKey() {
        return preferences.getString("app-key", null);
    }

    public void setAppKey(String appKey) {
        preferences.edit().putString("app-key", appKey).apply();
    }

    public ServiceZone getServiceZone() {
        String zone = preferences.getString("service-zone", null);
        // Null when initialize has never stored a zone.
        return zone != null ? ServiceZone.from(zone) : null;
    }

    public void setServiceZone(ServiceZone serviceZone) {
        // The zone is stored by name and read back through ServiceZone.from.
        preferences.edit().putString("service-zone", serviceZone.getName()).apply();
    }

    /**
     * The client's configuration once the library was initialized (app key and zone stored), else null.
     */
    public ClientConfiguration getClientConfiguration() {
        // Non-null only when both the app key and the zone have been stored.
        return getAppKey() != null && getServiceZone() != null ? new ClientConfiguration() : null;
    }

    /**
     * The app's id on the push server: its app key.
     */
    public String getAppId() {
        return getAppKey();
    }

    /**
     * The push server takes no app secret; none is stored.
     */
    public String getAppSecret() {
        return null;
    }

    /**
     * Stores the token registered for the push type; it is also the last registered token.
     */
    public void saveToken(Context context, String pushType, String token) {
        // Both keys are written in one edit, so the last token and the per-type token stay in
        // step.
        preferences.edit().putString("token", token).putString("token." + pushType, token).apply();
    }

    public String getToken() {
        return preferences.getString("token", null);
    }

    public String getTokenForType(Context context, String pushType) {
        // Null when no token was ever saved for this push type.
        return preferences.getString("token." + pushType, null);
    }

    /**
     * The device id (see PushTokenLoader).
     */
    public String getPushToken() {
        return preferences.getString("push-token", null);
    }

    public void setPushToken(String pushToken) {
        preferences.edit().putString("push-token", pushToken).apply();
    }
}
