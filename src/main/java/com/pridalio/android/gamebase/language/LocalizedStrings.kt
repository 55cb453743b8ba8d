package com.pridalio.android.gamebase.language

import com.pridalio.android.gamebase.base.config.ConfigSection

/**
 * 한 언어의 로컬라이징된 문자열을 나타냅니다.
 */
class LocalizedStrings(
    /**
     * 언어 코드를 저장합니다.
     */
    val languageCode: String,
    /**
     * Resource 필드명, Resource 필드값 매핑을 저장합니다.
     */
    val localizedStringsMap: Map<String, String>,
    val defaultLocalizedStringValue: String = LocalizedStringDefaults.DEFAULT_VALUE
) : ConfigSection {
    override fun getKeys(): List<String> {
        return localizedStringsMap.keys.toList()
    }

    /**
     * A missing key returns the default instead of null, so a "-" result can mean an absent key or
     * a stored "-".
     */
    override fun getValue(localizedStringKey: String): String {
        return localizedStringsMap[localizedStringKey] ?: defaultLocalizedStringValue
    }
}
