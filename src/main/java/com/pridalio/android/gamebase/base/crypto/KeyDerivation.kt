/*
 * Turns passwords into AES keys in two ways: hashKey takes one SHA-256 digest of the string's
 * bytes, giving a 32-byte key, and deriveKey runs PBKDF2 over a char array and a salt. AesCipher
 * uses the first once per password and the second per message. On failure both return null after
 * reporting the exception instead of throwing.
 */
package com.pridalio.android.gamebase.base.crypto

import android.annotation.SuppressLint
import android.os.Build
import com.pridalio.android.gamebase.base.log.Logger
import java.security.MessageDigest
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

object KeyDerivation {
    fun deriveKey(password: CharArray?, salt: ByteArray?): SecretKey? {
        return pbkdf2Key(password, salt)
    }
    private fun sha256Key(password: String?): SecretKey? {
        return try {
            val digest = MessageDigest.getInstance("SHA-256")
                .apply {
                    // A null password throws here, and the catch turns that into a null result.
                    update(password!!.toByteArray())
                }
            SecretKeySpec(digest.digest(), "AES")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    fun hashKey(password: String?): SecretKey? {
        return sha256Key(password)
    }

    @SuppressLint("InlinedApi")
    private fun pbkdf2Key(password: CharArray?, salt: ByteArray?): SecretKey? {
        // A null or empty password or salt skips derivation and returns null.
        if (password != null && password.isNotEmpty() && salt != null && salt.isNotEmpty()) {
            try {
                // KITKAT and newer use the algorithm name in CryptoConstants; older releases use
                // PBKDF2WithHmacSHA1.
                val secretKeyFactory = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    SecretKeyFactory.getInstance(CryptoConstants.KEY_ALGORITHM)
                } else {
                    SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                }
                // 1000 iterations and a 128-bit length give a 16-byte AES key.
                val keySpec = PBEKeySpec(
                    password,
                    salt,
                    CryptoConstants.ITERATIONS,
                    CryptoConstants.SECRET_KEY_LEN
                )

                try {
                    val key = secretKeyFactory.generateSecret(keySpec).encoded
                    return SecretKeySpec(key, "AES")
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.w("AESCipher", "Exception : "+e.message)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.w("AESCipher", "Exception : "+e.message)
            }
        }
        return null
    }

}
