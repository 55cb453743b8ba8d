/*
 * URL-decodes a string as UTF-8 and returns null instead of throwing when decoding fails, for
 * example on null input or a malformed percent escape.
 */
package com.pridalio.android.gamebase.protocol

import java.net.URLDecoder

internal fun decode(url: String?): String? {
    return decodeSafely(url)
}

private fun decodeSafely(url: String?): String? {
    var decodedUrl: String? = null
    try {
        decodedUrl = URLDecoder.decode(url, CHARSET_UTF8)
    } catch (ignore: Exception) {
    }
    return decodedUrl
}

// Charset used to decode URL-encoded values.
internal const val CHARSET_UTF8 = "utf-8"
