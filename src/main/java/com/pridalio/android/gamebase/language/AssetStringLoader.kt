package com.pridalio.android.gamebase.language

import android.content.Context
import com.pridalio.android.gamebase.base.log.Logger
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * assets에 저장된 파일에 대해 raw string을 리턴하는 클래스
 */
internal class AssetStringLoader : StringLoader() {
    /**
     * Returns null on any exception, such as a missing asset or a read error. Failures are logged
     * only when logOnFailure is set.
     */
    override fun load(context: Context, target: String, logOnFailure: Boolean): String? {
        return try {
            val stream = context.assets.open(target)
            val input = BufferedReader(InputStreamReader(stream))

            val result = input.readText()
            stream.close()
            result
        } catch (e: Exception) {
            if (logOnFailure) {
                // This file does not exist, a file with an invalid format, or no permission to access.
                Logger.w("GamebaseStringLoader", "Could not load resource file. This file does not exist or has invalid format.")
            }
            null
        }
    }
}
