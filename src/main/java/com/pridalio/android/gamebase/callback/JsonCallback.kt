package com.pridalio.android.gamebase.callback

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.k.callback.BaseCallback
import org.json.JSONObject

/**
 * Hears which settings a purchase module was initialized with, and whether that worked.
 */
interface JsonCallback : BaseCallback {
    fun onInitSettings(appKey: String?, settings: JSONObject?, exception: GamebaseException?)
}
