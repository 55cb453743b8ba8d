/*
 * Fetches a text resource over HTTP with one OkHttp client kept per loader instance, blocking the
 * calling thread in execute(). A non-successful status or any thrown exception gives null, with a
 * warning logged only when showLog is true; otherwise the response body text is returned, or null
 * if there is no body.
 */
package com.pridalio.android.gamebase.language

import android.content.Context

import com.pridalio.android.gamebase.base.log.Logger

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Network implementation of [StringLoader]
 */
internal class NetworkStringLoader : StringLoader() {
    companion object {
        private const val TAG = "GamebaseStringLoader"
    }

    private val httpClient = OkHttpClient.Builder().build()

    override fun load(context: Context, target: String, showLog: Boolean): String? {
        return try {
            val request = Request.Builder().url(target).build()
            val result = httpClient.newCall(request).execute()
            if (!result.isSuccessful) {
                if (showLog) {
                    Logger.w(TAG, "Could not load resource file via network.")
                }
                return null
            }
            return result.body?.string()
        } catch (e: Exception) {
            if (showLog) {
                Logger.w(TAG, "Could not load resource file via network.")
            }
            null
        }
    }
}
