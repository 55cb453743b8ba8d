/*
 * Holds a game user's level and optional channel, character and class ids for analytics. mergeWith
 * folds a newer record into this one, and toMap exports the level plus only those ids that have
 * text.
 */
package com.pridalio.android.gamebase.analytics.data

import com.pridalio.android.gamebase.base.ValueObject

class GameUserData(
    @JvmField var userLevel: Int
) : ValueObject() {

    @JvmField var channelId: String? = null
    @JvmField var characterId: String? = null
    @JvmField var classId: String? = null

    /**
     * The level always takes the incoming value, even a lower one. An id is replaced only by a
     * non-empty value, so an incoming empty classId keeps the old one.
     */
    fun mergeWith(userData: GameUserData) {
        userLevel = userData.userLevel

        if (!userData.channelId.isNullOrEmpty()) {
            channelId = userData.channelId
        }

        if (!userData.characterId.isNullOrEmpty()) {
            characterId = userData.characterId
        }

        if (!userData.classId.isNullOrEmpty()) {
            classId = userData.classId
        }
    }

    fun toMap(): Map<String, Any> {
        val map: MutableMap<String, Any> = mutableMapOf("userLevel" to userLevel)

        channelId?.let {
            if (it.isNotEmpty()) {
                map["channelId"] = it
            }
        }
        characterId?.let {
            if (it.isNotEmpty()) {
                map["characterId"] = it
            }
        }
        classId?.let {
            if (it.isNotEmpty()) {
                map["classId"] = it
            }
        }

        return map
    }

}
