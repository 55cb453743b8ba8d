/*
 * Validates customer-service contact requests and builds the query string appended to a contact
 * URL. The type string is parsed into a ContactUrlType, which decides both whether a request is
 * valid and which parameters are sent. For the GAMEBASE type, buildContactParams yields values
 * that are already URL-encoded. joinQueryParams flattens them into '&key=value' pairs, and
 * appendQueryString attaches that string to the URL with the right separator.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.contact.ContactConfiguration
import com.pridalio.android.gamebase.contact.ContactUrlType
import java.net.URI
import java.net.URLEncoder

internal object ContactUrlHelper {
    /**
     * Charset name passed to URLEncoder, so values are percent-encoded as UTF-8 bytes.
     */
    const val charsetName = "utf-8"

    @JvmStatic
    fun isRequestValid(csType: String?, csUrl: String?, csAppKey: String?): Boolean =
        checkCsRequest(csType, csUrl, csAppKey)

    /**
     * Null or empty maps to NONE. A name matching no constant maps to NOT_DEFINED instead of
     * throwing; valueOf is case-sensitive, so 'gamebase' does not match GAMEBASE.
     */
    private fun parseContactUrlType(csType: String?): ContactUrlType =
        if (csType.isNullOrEmpty()) ContactUrlType.NONE
        else try { ContactUrlType.valueOf(csType) }
        catch (e: IllegalArgumentException) { ContactUrlType.NOT_DEFINED }

    // Encodes the raw value as one query parameter value
    @JvmStatic
    fun encodeUrlValue(value: String): String =
        URLEncoder.encode(value, charsetName)

    /**
     * Only the GAMEBASE type gets parameters; any other type, valid or not, returns an empty map,
     * which joinQueryParams turns into ''. Every value is encoded here, so encoding it again would
     * double-escape each '%'.
     */
    @JvmStatic
    fun buildContactParams(
        csType: String?,
        gamebaseSystemInfo: GamebaseSystemInfo,
        configuration: ContactConfiguration? = null
    ): HashMap<String, String> = hashMapOf<String, String>().also { params ->
        when (parseContactUrlType(csType)) {
            ContactUrlType.GAMEBASE -> {
                // storeCode is left out entirely when null rather than sent as an empty value.
                gamebaseSystemInfo.storeCode?.let { params["storeCode"] = encodeUrlValue(it) }
                params["clientVersion"] = encodeUrlValue(gamebaseSystemInfo.appVersion.toString())
                params["sdkVersion"] = encodeUrlValue(gamebaseSystemInfo.sdkVersion)
                params["deviceModel"] = encodeUrlValue(gamebaseSystemInfo.deviceModel)
                params["osVersion"] = encodeUrlValue(gamebaseSystemInfo.osVersion)
                params["deviceCountryCode"] = encodeUrlValue(gamebaseSystemInfo.countryCodeOfDevice)
                params["usimCountryCode"] = encodeUrlValue(gamebaseSystemInfo.countryCodeOfUSIM)
                // osCode comes from the shared GamebaseSystemInfo instance, not from the
                // gamebaseSystemInfo argument.
                params["osCode"] = encodeUrlValue(GamebaseSystemInfo.getInstance().getOsCodeForGamebaseServer())
                // extraData is serialized to JSON and then encoded as one value; a null or empty
                // map adds no key.
                configuration?.extraData?.let { if (it.isNotEmpty()) params["extraData"] = encodeUrlValue(JsonUtil.toJson(it)) }
            }
            else -> Unit
        }
    }

    /**
     * CUSTOM is rejected silently. GAMEBASE and TOAST pass only when both URL and app key are
     * non-empty. Every other result, including NONE for a missing type, is logged as a warning and
     * an internal report, then returns false. For example, "TOAST" with an empty csAppKey returns
     * false without logging.
     */
    private fun checkCsRequest(csType: String?, csUrl: String?, csAppKey: String?): Boolean {
        val hasUrlAndKey = !(csUrl.isNullOrEmpty() || csAppKey.isNullOrEmpty())
        return when (parseContactUrlType(csType)) {
            ContactUrlType.CUSTOM -> false
            ContactUrlType.GAMEBASE, ContactUrlType.TOAST -> hasUrlAndKey
            else -> {
                val message = "Invalid csType : \"$csType\""
                Logger.w("GamebaseContact", message)
                StabilityLogHelper.logInternalReport("GamebaseContact.requestContactURL", message)
                false
            }
        }
    }

    /**
     * Does no encoding; each entry becomes '&key=value', so {a=1, b=2} gives '&a=1&b=2', in the
     * map's iteration order. Null or empty input yields '' before reduce is reached, since reduce
     * throws on an empty list.
     */
    @JvmStatic
    fun joinQueryParams(candidateParams: Map<String, String>?): String =
        if (candidateParams.isNullOrEmpty()) ""
        else candidateParams.entries.map { "&${it.key}=${it.value}" }.reduce { acc, param -> acc + param }

    @JvmStatic
    fun appendQueryString(contactUrl: String, paramString: String?): String {
        // make query string
        val appendable = when {
            paramString.isNullOrEmpty() -> ""
            // Drops the leading '&' that joinQueryParams always produces, so the separator chosen
            // below is not doubled.
            paramString.startsWith("&") -> paramString.substring(1)
            else -> paramString
        }

        // true when the URL has no query yet, so the first separator is '?'
        val hasNoQuery = try {
            // URI parsing decides first; if it throws on a malformed URL, the catch falls back to
            // checking for a literal '?'.
            URI(contactUrl).query.isNullOrEmpty()
        } catch (ex: Exception) {
            !contactUrl.contains("?")
        }

        // Example: 'page' with '&a=1' gives 'page?a=1', while 'page?x=0' with the same gives
        // 'page?x=0&a=1'. A null or empty paramString returns the URL unchanged.
        return if (appendable.isEmpty()) contactUrl
        else if (hasNoQuery) "$contactUrl?$appendable"
        else "$contactUrl&$appendable"
    }
}
