/*
 * Encrypts and decrypts UTF-8 text with AES keys derived per message from the constructor's
 * password. The password is first hashed and wrapped into a secret string. Encrypt then draws a
 * fresh salt and IV, keeps them in the public fields, and returns raw ciphertext. Decrypt rebuilds
 * the key from the salt and IV carried in its input string.
 */
package com.pridalio.android.gamebase.base.crypto

import android.util.Base64
import java.nio.charset.Charset
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec

class AesCipher(password: String, val transformation: String) {
    private val algorithm = "AES"
    val charSet = "UTF-8"
    private val cipher = Cipher.getInstance(transformation)
    /**
     * The password becomes a SHA-256 key, then WrappedKey's Base64 text as chars; the result is
     * null if either step fails.
     */
    private val password = KeyDerivation.hashKey(password)?.let { key ->
        WrappedKey(key, algorithm).encodedKey?.toCharArray()
    }

    val delimiter = "]"

    /**
     * Set by every encrypt call; callers read salt and iv afterwards to build the string that
     * decrypt expects.
     */
    var salt: ByteArray? = null
    var iv: ByteArray? = null

    private fun AesCipher.initEncryption() {
        val secureRandom = SecureRandom()

        val salt = ByteArray(CryptoConstants.SALT_LEN)
        secureRandom.nextBytes(salt)
        this.salt = salt

        val aes = KeyDerivation.deriveKey(this.password, salt)

        val iv = ByteArray(cipher.blockSize)
        secureRandom.nextBytes(iv)
        this.iv = iv

        val ivSpec = IvParameterSpec(iv)
        cipher.init(Cipher.ENCRYPT_MODE, aes, ivSpec)
    }

    fun encrypt(plainText: String): ByteArray {
        initEncryption()
        return cipher.doFinal(plainText.toByteArray(Charset.forName(charSet)))
    }

    // Expects Base64 ciphertext, IV and salt joined by the delimiter, in that order.
    fun decrypt(encodedData: String): ByteArray? {
        val splitted = encodedData.split(delimiter)
        if (splitted.size < CryptoConstants.SECURE_KEYS_SIZE) {
            return null
        }
        val ciphertext = Base64.decode(splitted[0], Base64.DEFAULT)
        val iv = Base64.decode(splitted[1], Base64.DEFAULT)
        val salt = Base64.decode(splitted[2], Base64.DEFAULT)

        val cipher = Cipher.getInstance(transformation)
        val ivSpec = IvParameterSpec(iv)
        val aes = KeyDerivation.deriveKey(this.password, salt)
        cipher.init(Cipher.DECRYPT_MODE, aes, ivSpec)

        return cipher.doFinal(ciphertext)
    }
}
