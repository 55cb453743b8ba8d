package com.pridalio.android.gamebase.language

import android.content.Context
import com.pridalio.android.gamebase.base.log.Logger
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * raw 리소스로 저장되는 json에 대해 raw string을 리턴하는 클래스
 */
internal class FileStringLoader : StringLoader() {

    override fun load(context: Context, target: String, logOnFailure: Boolean): String? {
        // raw 리소스는 확장자 없는 이름으로 찾습니다.
        var target = target
        // Cuts at the first dot, so "strings.json" becomes "strings" and "a.b.json" becomes "a".
        if (target.indexOf(".") >= 0) {
            target = target.substring(0, target.indexOf("."))
        }

        return try {
            val r = context.resources
            // getIdentifier returns 0 for an unknown name, and openRawResource then throws. That
            // exception reaches the catch below, which returns null.
            val stream =
                r.openRawResource(
                    r.getIdentifier(
                        target,
                        "raw",
                        context.packageName
                    )
                )

            val input = BufferedReader(InputStreamReader(stream))
            val result = input.readText()
            stream.close()
            result
        } catch (e: Exception) {
            // A failure is logged only when logOnFailure is set. Otherwise it shows only as the
            // null return.
            if (logOnFailure) {
                // This file does not exist, a file with an invalid format, or no permission to access.
                Logger.w("GamebaseStringLoader", "Could not load resource file. This file does not exist or has invalid format.")
            }
            null
        }
    }

    companion object
}
