package com.pridalio.android.gamebase.base.push.data

import com.pridalio.android.gamebase.base.ValueObject

/**
 * The token the push server holds for this device and user, with the user's agreements.
 */
data class GamebasePushTokenInfo(
    val pushType: String?,
    val token: String?,
    val userId: String?,
    val deviceCountryCode: String?,
    val timezone: String?,
    val registeredDateTime: String?,
    val languageCode: String?,
    val agreement: GamebasePushAgreement?,
) : ValueObject()
