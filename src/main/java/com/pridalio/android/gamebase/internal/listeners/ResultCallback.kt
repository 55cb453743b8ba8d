/*
 * Callback that receives one result of a caller-chosen type, possibly null, through onResult.
 */
package com.pridalio.android.gamebase.internal.listeners

internal interface ResultCallback {

    fun <T> onResult(result: T?)

}
