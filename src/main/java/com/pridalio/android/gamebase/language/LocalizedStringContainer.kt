/*
 * Holds localized strings for each language code, keyed in lowercase, and answers lookups by
 * language and by string key. Data arrives through loadFromJson, putLanguage, putAllLanguages or
 * merge, and each of these stores lowercase codes, so lookups lowercase their argument before
 * reading the map. An unknown language is answered with an empty LocalizedStrings whose every
 * value is the default "-", and hasLanguage tells these apart from stored ones.
 */
package com.pridalio.android.gamebase.language

import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.config.ConfigStore
import com.pridalio.android.gamebase.base.log.Logger

class LocalizedStringContainer : ConfigStore {
    private val languages: MutableMap<String, LocalizedStrings> = mutableMapOf()

    override val names: List<String>
        get() = entries.keys.toList()

    override fun getEntry(languageCode: String): LocalizedStrings {
        val lowerCaseLanguageCode: String = languageCode.lowercase()
        val localizedStrings = findEntry(lowerCaseLanguageCode)

        return localizedStrings
    }

    /**
     * Never returns null. The fallback built for a missing code is not stored, so a later
     * putLanguage for that code still takes effect.
     */
    override fun findEntry(languageCode: String): LocalizedStrings {
        val entries: Map<String, LocalizedStrings> = this.entries
        val lowerCaseLanguageCode: String = languageCode.lowercase()

        var entryValue = entries[lowerCaseLanguageCode]
        if (entryValue == null) {
            val defaultLanguageCode: String = languageCode.lowercase()
            // 등록되지 않은 언어는 빈 매핑과 기본값을 가진 항목으로 돌려줍니다.
            entryValue = LocalizedStrings(defaultLanguageCode, localizedStringsMap = mutableMapOf())
        }

        return entryValue
    }

    fun hasLanguage(languageCode: String): Boolean {
        val entries: Map<String, LocalizedStrings> = this.entries
        val entryValue = entries[languageCode.lowercase()]

        return entryValue != null
    }

    /**
     * Expects a JSON object that maps each language code to an object of string key to text. If
     * parsing fails, the error is logged and nothing is added, so languages loaded earlier stay in
     * place.
     */
    fun loadFromJson(localizedRawStrings: String) {
        var localizedStringsMap: MutableMap<String, MutableMap<String, String>>

        try {
            localizedStringsMap = JsonUtil.fromJson(localizedRawStrings, Map::class.java) as MutableMap<String, MutableMap<String, String>>
        } catch (e: Exception) {
            localizedStringsMap = mutableMapOf()

            Logger.e("GamebaseLocalizedStringContainer", "Could not load resource file. This file does not exist or has invalid format.")
        }

        putAllLanguages(localizedStringsMap)
    }

    override val entries: Map<String, LocalizedStrings>
        get() = this.languages

    /**
     * Collects one string key across all languages and drops any language whose value equals its
     * default. For example, {"en":{"ok":"OK"},"ko":{}} with the key "ok" gives {"en":"OK"}.
     */
    override fun getProperties(localizedStringKey: String): Map<String, String> {
        val localizedProperties = mutableMapOf<String, String>()

        for ((key, value) in entries) {
            if (value.getValue(localizedStringKey) != value.defaultLocalizedStringValue) {
                localizedProperties[key] = value.getValue(localizedStringKey)
            }
        }

        return localizedProperties
    }

    fun clear() {
        languages.clear()
    }

    /**
     * Entries of the other container replace entries here that have the same code. The
     * LocalizedStrings objects are shared between both containers, not rebuilt.
     */
    fun merge(gamebaseLocalizedStringContainer: LocalizedStringContainer) {
        languages.putAll(gamebaseLocalizedStringContainer.entries)
    }

    fun putLanguage(languageCode: String, localizedStringsMap: Map<String, String>) {
        languages[languageCode.lowercase()] = LocalizedStrings(languageCode.lowercase(), localizedStringsMap)
    }

    fun putLanguage(gamebaseLocalizedStrings: LocalizedStrings) {
        putLanguage(gamebaseLocalizedStrings.languageCode.lowercase(), gamebaseLocalizedStrings.localizedStringsMap)
    }

    fun putAllLanguages(localizedStringsMap: Map<String, Map<String, String>>) {
        for ((key, value) in localizedStringsMap) {
            putLanguage(LocalizedStrings(key.lowercase(), value))
        }
    }

    companion object
}
