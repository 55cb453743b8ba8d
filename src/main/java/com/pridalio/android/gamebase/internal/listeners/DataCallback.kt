/*
 * Callback that receives one value of a caller-chosen type, possibly null, through onData.
 */
package com.pridalio.android.gamebase.internal.listeners

internal interface DataCallback {

    fun <T> onData(value: T?)

}
