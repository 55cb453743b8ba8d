/*
 * Builds encodedKey once, at construction. It runs the given transformation in encrypt mode over a
 * key's own bytes and Base64-encodes the output. Any failure is logged and leaves encodedKey null.
 */
package com.pridalio.android.gamebase.base.crypto

import android.util.Base64
import com.pridalio.android.gamebase.base.log.Logger
import javax.crypto.Cipher
import javax.crypto.SecretKey

// Encrypts the key's own encoded bytes with that key and keeps the result as Base64.
class WrappedKey(secretKey: SecretKey, transformation: String) {

    /**
     * An unknown transformation leaves this null, and the !! below then throws inside the caught
     * block.
     */
    private val cipher = try {
                                Cipher.getInstance(transformation)
                            } catch(e: Exception) {
                                e.printStackTrace()
                                Logger.w("CipherPassword", "Exception : "+e.message)
                                null
                            }
    val encodedKey: String?

    init {
        val encodedKeyArr: ByteArray? = try {
            cipher!!.init(Cipher.ENCRYPT_MODE, secretKey)
            cipher.doFinal(secretKey.encoded)
        } catch(e: Exception) {
            e.printStackTrace()
            Logger.w("CipherPassword", "Exception : "+e.message)
            null
        }

        encodedKey = try {
            // A null array makes !! throw here, which gives null. The DEFAULT flags wrap lines, so
            // the text contains newlines.
            Base64.encodeToString(encodedKeyArr!!, Base64.DEFAULT)
        } catch(e: Exception) {
            e.printStackTrace()
            Logger.w("CipherPassword", "Exception : "+e.message)
            null
        }
    }

}
