/*
 * Plain values the push layer takes when it is initialized.
 */
package com.pridalio.android.gamebase.base.push

import com.pridalio.android.gamebase.base.ValueObject

data class GamebaseToastPushInitSettings(
    val appKey: String,
    val pushType: String,
    val zoneType: String
) : ValueObject()
