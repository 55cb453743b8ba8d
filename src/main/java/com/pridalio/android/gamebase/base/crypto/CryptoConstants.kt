/*
 * Holds the PBKDF2 and split-format settings used by KeyDerivation and AesCipher.
 */
package com.pridalio.android.gamebase.base.crypto

class CryptoConstants {
    companion object {
        const val ITERATIONS:Int = 1000
        const val KEY_LEN:Int = 128
        const val SALT_LEN:Int = 8
        const val KEY_ALGORITHM:String = "PBKDF2WithHmacSHA1And8bit"
        /**
         * 128 / 8 * 8 = 128 bits, used as the PBEKeySpec key length.
         */
        const val SECRET_KEY_LEN:Int = KEY_LEN / 8 * 8
        const val SECURE_KEYS_SIZE:Int = 3
    }
}
