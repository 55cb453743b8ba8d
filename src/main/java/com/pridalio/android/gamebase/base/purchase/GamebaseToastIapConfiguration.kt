/*
 * Holds what the in-app purchase layer needs at startup and turns it into a JSON object of init
 * settings.
 */
package com.pridalio.android.gamebase.base.purchase

import android.app.Activity

import com.pridalio.android.gamebase.base.ValueObject

import org.json.JSONObject

data class GamebaseToastIapConfiguration(
    val activity: Activity,
    val appKey: String,
    val storeIdMap: Map<String, String>,
    val storeCode: String,
    val zoneType: String,
    val isLaunchingSandbox: Boolean,
): ValueObject() {
    /**
     * Each key matches its property name; the activity is left out, so only the plain values reach
     * the JSON.
     */
    fun toPurchaseInitSettings(): JSONObject {
        return JSONObject().also {
            it.put("appKey", appKey)
            it.put("storeIdMap", storeIdMap)
            it.put("storeCode", storeCode)
            it.put("zoneType", zoneType)
            it.put("isLaunchingSandbox", isLaunchingSandbox)
        }
    }
}
