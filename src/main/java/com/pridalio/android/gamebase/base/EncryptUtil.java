package com.pridalio.android.gamebase.base;

import android.content.Context;
import android.util.Base64;

import com.pridalio.android.gamebase.base.crypto.AesCipher;
import com.pridalio.android.gamebase.base.log.Logger;

/**
 * Static holder for one shared cipher; every public call returns null until one of the initialize
 * overloads has run.
 */
public final class EncryptUtil {

    private static boolean initialized = false;

    private static AesCipher cipher;

    private EncryptUtil() {
    }

    /**
     * Use to initialize the encrypt util.
     *
     * @param password   The password for encrypting the plain string.
     * @param salt The salt for encrypting the plain string.
     */
    public static void initialize(String password, String salt) {
        setCipher(password, salt);
    }

    /**
     * Use to initialize the encrypt util.
     * The application's package name is used as the key.
     *
     * @param context The context for this operation.
     * @param salt The salt for encrypting the plain string.
     */
    public static void initialize(Context context, String salt) {
        String key = context.getPackageName();
        setCipher(key, salt);
    }

    /**
     * Replaces any earlier cipher, so the last initialize call wins for all later encrypt and
     * decrypt calls.
     */
    private static void setCipher(String key, String salt) {
        cipher = new AesCipher(key, salt);
        initialized = true;
    }

    private static String decryptOrNull(String value) {
        try {
            return decryptText(value);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("EncryptUtil", "Exception : " + e.getMessage());
        }

        return null;
    }

    /**
     * Null or empty input yields null rather than an exception. The decrypted bytes are read with
     * the cipher's own charset so the text round-trips.
     */
    private static String decryptText(String value) throws Exception {
        if (value == null || value.length() == 0) {
            return null;
        }

        byte[] data = cipher.decrypt(value);
        return new String(data, cipher.getCharSet());
    }

    private static String encryptOrNull(String value) {
        try {
            return encryptText(value);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("EncryptUtil", "Exception : " + e.getMessage());
        }

        return null;
    }

    /**
     * Output is three Base64 parts joined by the cipher's delimiter: ciphertext, IV, salt. Padding
     * and line breaks are dropped so the delimiter never collides with Base64 output. Calls from
     * several threads take turns: the shared cipher and its salt and IV must not interleave.
     */
    private static synchronized String encryptText(String value) throws Exception {
        if (value == null || value.length() == 0) {
            return null;
        }

        String delimiter = cipher.getDelimiter();

        byte[] textBytes = cipher.encrypt(value);
        String text = Base64.encodeToString(textBytes, Base64.NO_PADDING | Base64.NO_WRAP);

        String iv = Base64.encodeToString(cipher.getIv(), Base64.NO_PADDING | Base64.NO_WRAP);
        String salt = Base64.encodeToString(cipher.getSalt(), Base64.NO_PADDING | Base64.NO_WRAP);

        return text + delimiter + iv + delimiter + salt;
    }

    /**
     * Use to decrypt encrypted text.
     *
     * @param encryptedText The text to be decrypted.
     * @return decrypted text.
     */
    public static String decrypt(String encryptedText) {
        // Without this check the null cipher field would throw on first use.
        if (!initialized) {
            Logger.w("EncryptUtil", "EncryptUtil is not initialized. Call the EncryptUtil.initialize() first.");
            return null;
        }

        // Any failure in decryptOrNull is already logged and turned into null, so the result is
        // null rather than the input.
        String decrypted = encryptedText;
        try {
            decrypted = decryptOrNull(encryptedText);
        } catch (Exception e) {
            Logger.e("EncryptUtil", e.getMessage());
        }

        return decrypted;
    }

    /**
     * Use to encrypt the plain text.
     *
     * @param plainText The text to be encrypted.
     * @return The encrypted text.
     */
    public static String encrypt(String plainText) {
        if (!initialized) {
            Logger.w("EncryptUtil", "EncryptUtil is not initialized. Call the EncryptUtil.initialize() first.");
            return null;
        }

        // As with decrypt, failures come back as null, not as the plain text.
        String encrypted = plainText;
        try {
            encrypted = encryptOrNull(plainText);
        } catch (Exception e) {
            Logger.e("EncryptUtil", e.getMessage());
        }

        return encrypted;
    }
}
