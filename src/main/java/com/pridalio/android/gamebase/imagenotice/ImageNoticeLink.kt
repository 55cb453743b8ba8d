/*
 * Parses a click-scheme URI into its scheme, host, an action query value and the remaining query
 * parameters, and compares links by those parsed parts rather than by the raw string. Parsing
 * happens once in the constructor. A null or malformed uri leaves the fields null and params
 * empty, or partly filled if the failure comes late.
 */
package com.pridalio.android.gamebase.imagenotice

import java.net.URI

internal class ImageNoticeLink(val uri: String?) {
    var scheme: String? = null
    var host: String? = null
    var action: String? = null
    val params: MutableMap<String, String> = mutableMapOf()

    init {
        try {
            // `URI.getQuery` returns the decoded query, so percent-escapes are already resolved in
            // the stored values.
            val parsedUri = URI(uri!!)
            scheme = parsedUri.scheme
            host = parsedUri.host

            // Query pairs without '=' are skipped; the "action" key is kept apart from the other params
            val pairs = parsedUri.query?.split("&")?.filter { it.contains("=") }

            if (pairs != null) {
                for (pair in pairs) {
                    // Split at the first "=", so "a=b=c" gives the value "b=c".
                    val keyValue = pair.split("=", limit = 2)
                    if (keyValue.size > 1) {
                        // A repeated key keeps its last value, and a repeated action likewise
                        // keeps the last one.
                        if (keyValue[0] == "action") {
                            action = keyValue[1]
                        } else {
                            params[keyValue[0]] = keyValue[1]
                        }
                    }
                }
            }
        } catch (ignore: Exception) {
            // ignore
        }
    }

    /**
     * The raw uri string is not compared. Two URIs whose query pairs appear in a different order
     * are therefore equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is ImageNoticeLink) {
            if (scheme != other.scheme) {
                return false
            }
            if (host != other.host) {
                return false
            }
            if (action != other.action) {
                return false
            }
            if (!paramsEqual(other.params)) {
                return false
            }
            return true
        }
        return false
    }

    /**
     * Hashes the same fields that equals compares. Map hashCode ignores entry order, so this stays
     * consistent with equals.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (scheme?.hashCode() ?: 0)
        result = 31 * result + (host?.hashCode() ?: 0)
        result = 31 * result + (action?.hashCode() ?: 0)
        result = 31 * result + (params.hashCode())
        return result
    }

    /**
     * Compares sizes, then checks every key and its value. Equal sizes plus all keys present means
     * both maps hold the same entries.
     */
    private fun paramsEqual(params: Any?): Boolean = try {
        if (params !is Map<*, *>) {
            false
        } else if (this.params.size != params.size) {
            false
        } else {
            val keys = this.params.keys
            keys.forEach {
                if (!params.containsKey(it)) {
                    return false
                }
                if (params[it] != this.params[it]) {
                    return false
                }
            }
            true
        }
    } catch (e: Exception) {
        false
    }
}
