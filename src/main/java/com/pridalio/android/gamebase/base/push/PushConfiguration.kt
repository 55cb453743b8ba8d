package com.pridalio.android.gamebase.base.push

import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer
import org.json.JSONObject

/**
 * The user's push agreements: push at all, advertising push, and advertising push at night.
 * displayLanguageCode, when set, is the language the push server writes in.
 */
class PushConfiguration @JvmOverloads constructor(
    @JvmField val pushEnabled: Boolean,
    @JvmField val adAgreement: Boolean = false,
    @JvmField val adAgreementNight: Boolean = false,
    @JvmField val timestamp: Long = 0,
    @JvmField var displayLanguageCode: String? = null,
) : ValueObject() {
    companion object {
        /**
         * Reads the agreements the terms page returned: "agreePush" lists the agreed kinds, comma
         * separated ("ALL", "AD", "AD_NIGHT"); an advertising agreement implies push. Null without
         * "agreePush".
         */
        @JvmStatic
        fun from(container: GamebaseDataContainer?): PushConfiguration? {
            val agreePush = try {
                // A null container or null data returns null, and malformed JSON is caught below.
                JSONObject(container?.data ?: return null).optString("agreePush", "")
            } catch (e: Exception) {
                return null
            }
            if (agreePush.isEmpty()) {
                return null
            }
            // Kinds match in any case and with any spacing: " ad , all" gives AD and ALL.
            val kinds = agreePush.split(",").map { it.trim().uppercase() }
            val night = "AD_NIGHT" in kinds
            // Night advertising implies advertising, which implies push. "AD_NIGHT" alone gives
            // (true, true, true).
            val ad = "AD" in kinds || night
            // Unknown kinds are ignored. The timestamp and language stay at their defaults.
            return PushConfiguration("ALL" in kinds || ad, ad, night)
        }
    }
}
