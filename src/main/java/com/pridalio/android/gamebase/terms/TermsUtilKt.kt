package com.pridalio.android.gamebase.terms

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import java.net.URLDecoder

/**
 * Error used when `webSocketResponse` from `onResult()` is null.
 */
internal val nullResponseError: GamebaseException = GamebaseError.newErrorWithAppendMessage(
    "com.pridalio.android.gamebase.terms.GamebaseTerms",
    6999,
    "webSocket response is null"
)

/**
 * Return nullable decoded url string.
 * @param url the url to decode.
 * @return Return nullable decoded url string.
 */
internal fun decodeUrl(url: String?): String? {
    return if (url == null) {
        null
    } else {
        // Decodes percent escapes and '+' as UTF-8. A null url returns null instead of reaching
        // URLDecoder.
        URLDecoder.decode(url, "utf-8")!!
    }
}
