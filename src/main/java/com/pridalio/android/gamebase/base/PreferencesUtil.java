/*
 * Static facade over a single SharedPreferences file created by initialize, which must run before
 * any other call or getInstance throws IllegalStateException. Plain values go straight to the
 * platform preferences. Encrypted variants pass the value through EncryptUtil and store the result
 * as a string, and JSON objects and maps are stored as their JSON text. The nested
 * PrefixedPreferences puts the device's Android ID in front of a value before encrypting it and,
 * when reading, only accepts values that carry that same prefix. Every write uses apply, so the
 * in-memory value changes at once while the disk write happens asynchronously.
 */
package com.pridalio.android.gamebase.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.pridalio.android.gamebase.base.util.StringUtil;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferencesUtil {
    /**
     * The single instance used by every static method; it is set once by the first initialize call
     * and never replaced.
     */
    private static PreferencesUtil instance;
    private final String cipherTransformation;
    private final SharedPreferences preferences;
    private final String deviceId;

    public PreferencesUtil(Context context, String preferenceFileName) {
        cipherTransformation = "AES/CBC/PKCS5Padding";
        preferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        String androidId = DeviceUtil.getAndroidId(context);
        // When the device has no Android ID, the literal text "null" becomes the prefix used by
        // PrefixedPreferences.
        this.deviceId = androidId != null ? androidId : "null";
    }

    private SharedPreferences getPreferences() {
        return preferences;
    }

    public static void clearAll() {
        final PreferencesUtil instance = getInstance();

        Editor editor = instance.getPreferences().edit();
        editor.clear();
        editor.apply();
    }

    public static boolean contains(final String key) {
        final PreferencesUtil instance = getInstance();

        return instance.getPreferences().contains(key);
    }

    public static Map<String, ?> getAll() {
        final PreferencesUtil instance = getInstance();

        return instance.getPreferences().getAll();
    }

    public static boolean getBoolean(final String key, final boolean defaultValue) {
        final PreferencesUtil instance = getInstance();

        return instance.getPreferences().getBoolean(key, defaultValue);
    }

    /**
     * Returns defaultValue when the key is absent, when decryption yields null, or when the
     * decrypted text is not a valid int; the stored value must be a string, as written by
     * putEncryptedInt.
     */
    public static int getEncryptedInt(final String key, final int defaultValue) {
        final PreferencesUtil instance = getInstance();
        final SharedPreferences preferences = instance.getPreferences();

        if (!preferences.contains(key)) {
            return defaultValue;
        }

        String encryptedString = preferences.getString(key, String.valueOf(defaultValue));
        try {
            String decryptedString = EncryptUtil.decrypt(encryptedString);
            if (decryptedString == null) {
                return defaultValue;
            }
            return Integer.parseInt(decryptedString);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getEncryptedString(final String key, final String defaultValue) {
        final PreferencesUtil instance = getInstance();
        final SharedPreferences preferences = instance.getPreferences();

        if (!preferences.contains(key)) {
            return defaultValue;
        }

        String encryptedString = preferences.getString(key, defaultValue);

        // Once the key exists, whatever EncryptUtil.decrypt returns is passed back, so
        // defaultValue only applies to a missing key.
        return EncryptUtil.decrypt(encryptedString);
    }

    public static float getFloat(final String key, final float defaultValue) {
        final PreferencesUtil instance = getInstance();

        return instance.getPreferences().getFloat(key, defaultValue);
    }

    public static int getInt(final String key, final int defaultValue) {
        final PreferencesUtil instance = getInstance();

        return instance.getPreferences().getInt(key, defaultValue);
    }

    /**
     * Get stored json object
     *
     * @param key key to get
     * @return JSONObject
     * @throws JSONException
     */
    public static JSONObject getJsonObject(String key) throws JSONException {
        // A missing key gives null; stored text that is not valid JSON throws JSONException.
        String jsonString = getString(key, null);
        return jsonString != null ? new JSONObject(jsonString) : null;
    }

    public static long getLong(final String key, final long defaultValue) {
        final PreferencesUtil instance = getInstance();

        return instance.getPreferences().getLong(key, defaultValue);
    }

    /**
     * Get stored map object
     *
     * @param key key to get
     * @return Map
     * @throws JSONException
     */
    public static Map<String, Object> getMap(String key) throws JSONException {
        JSONObject jsonObject = getJsonObject(key);
        // Uses the deprecated jsonObjectToMap, so JSON nulls come back as JSONObject.NULL instead
        // of Java null.
        return jsonObject != null ? JsonUtil.jsonObjectToMap(jsonObject) : null;
    }

    public static String getString(final String key, final String defaultValue) {
        final PreferencesUtil instance = getInstance();

        return instance.getPreferences().getString(key, defaultValue);
    }

    public static Set<String> getStringSet(final String key, final Set<String> defaultValue) {
        final PreferencesUtil instance = getInstance();

        return instance.getPreferences().getStringSet(key, defaultValue);
    }

    public static synchronized void initialize(final Context context) {
        // Synchronized so that concurrent first calls create only one instance. Once it is set,
        // later calls are ignored even with a different context, and EncryptUtil is set up in the
        // same step.
        if (instance == null) {
            instance = new PreferencesUtil(context, "com.pridalio.gamebase");
            EncryptUtil.initialize(context, "AES/CBC/PKCS5Padding");
        }
    }

    /** Specify a preference file name to use. */
    public static synchronized void initialize(final Context context, final String preferenceFileName) {
        // If an instance already exists, for example from the other overload, the given file name
        // is ignored.
        if (instance == null) {
            instance = new PreferencesUtil(context, preferenceFileName);
            EncryptUtil.initialize(context, "AES/CBC/PKCS5Padding");
        }
    }

    public static void putBoolean(final String key, final boolean value) {
        final PreferencesUtil instance = getInstance();

        Editor editor = instance.getPreferences().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putEncryptedInt(final String key, final int value) {
        // The encrypted text is stored with putString, so it must be read back with
        // getEncryptedInt rather than getInt.
        final String encryptedString = EncryptUtil.encrypt(String.valueOf(value));

        putString(key, encryptedString);
    }

    public static void putEncryptedString(final String key, final String value) {
        final String encryptedString = EncryptUtil.encrypt(value);

        putString(key, encryptedString);
    }

    public static void putFloat(final String key, final float value) {
        final PreferencesUtil instance = getInstance();

        Editor editor = instance.getPreferences().edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static void putInt(final String key, final int value) {
        final PreferencesUtil instance = getInstance();

        Editor editor = instance.getPreferences().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Store json object
     *
     * @param key key to store
     * @param jsonObject json object to store
     */
    public static void putJsonObject(String key, JSONObject jsonObject) {
        putString(key, jsonObject.toString());
    }

    public static void putLong(final String key, final long value) {
        final PreferencesUtil instance = getInstance();

        Editor editor = instance.getPreferences().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Store map object
     *
     * @param key key to store
     * @param map map to store
     * @throws JSONException
     */
    public static void putMap(String key, Map<String, Object> map) throws JSONException {
        // Null-valued entries are dropped by putOpt during conversion, so getMap later returns the
        // map without those keys.
        String jsonString = JsonUtil.jsonStringFromMap(map);
        putString(key, jsonString);
    }

    public static void putString(final String key, final String value) {
        final PreferencesUtil instance = getInstance();

        Editor editor = instance.getPreferences().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void remove(final String key) {
        final PreferencesUtil instance = getInstance();

        SharedPreferences.Editor editor = instance.getPreferences().edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Synchronized so the read sees an instance published by initialize on another thread.
     */
    private static synchronized PreferencesUtil getInstance() {
        final PreferencesUtil instance = PreferencesUtil.instance;
        if (instance == null) {
            throw new IllegalStateException("PreferencesUtil is not initialized, call initialize() method first.");
        }
        return instance;
    }

    /** Stores values encrypted, prefixed with the device's Android ID. */
    public static class PrefixedPreferences {
        /**
         * Read from the singleton on each call, so every prefixed method also requires initialize
         * to have run.
         */
        private static String getPrefix() {
            return PreferencesUtil.getInstance().deviceId;
        }

        public static void putPrefixedString(final String key, final String value) {
            // For example, with Android ID "abc" and value "hi", the text "abchi" is encrypted and
            // stored.
            final String prefixValue = getPrefix() + value;
            final String encryptedString = EncryptUtil.encrypt(prefixValue);

            PreferencesUtil.putString(key, encryptedString);
        }

        public static String getPrefixedString(final String key, final String defaultValue) {
            final PreferencesUtil instance = PreferencesUtil.getInstance();
            final SharedPreferences preferences = instance.getPreferences();
            if (!preferences.contains(key)) {
                return defaultValue;
            }

            final String encryptedString = preferences.getString(key, defaultValue);
            final String decryptedString = EncryptUtil.decrypt(encryptedString);
            // An empty or failed decryption, or text without this device's prefix (such as a value
            // written where the Android ID differed), gives defaultValue; otherwise the prefix is
            // cut off, so "abchi" reads back as "hi".
            if (StringUtil.isEmpty(decryptedString)) {
                return defaultValue;
            }
            else if (decryptedString.startsWith(getPrefix())) {
                return decryptedString.substring(getPrefix().length());
            }
            else {
                return defaultValue;
            }
        }

        public static void putPrefixedInt(final String key, final int value) {
            // For example, ID "abc" and value -5 store the encryption of "abc-5".
            final String prefixValue = getPrefix() + value;
            final String encryptedString = EncryptUtil.encrypt(prefixValue);

            PreferencesUtil.putString(key, encryptedString);
        }

        public static int getPrefixedInt(final String key, final int defaultValue) {
            final PreferencesUtil instance = PreferencesUtil.getInstance();
            final SharedPreferences preferences = instance.getPreferences();
            if (!preferences.contains(key)) {
                return defaultValue;
            }

            final String encryptedString = preferences.getString(key, String.valueOf(defaultValue));
            final String decryptedString = EncryptUtil.decrypt(encryptedString);
            if (StringUtil.isEmpty(decryptedString)) {
                return defaultValue;
            }
            else if (decryptedString.startsWith(getPrefix())) {
                final int value;

                try {
                    // The text after the prefix must parse as an int: "abc-5" yields -5, while
                    // non-numeric text falls back to defaultValue.
                    value = Integer.parseInt(decryptedString.substring(getPrefix().length()));
                } catch (Exception e) {
                    return defaultValue;
                }

                return value;
            }
            else {
                return defaultValue;
            }
        }
    }
}
