/*
 * Listener that is handed a non-null ServerPushData through onServerPush.
 */
package com.pridalio.android.gamebase.internal.listeners

import com.pridalio.android.gamebase.serverpush.ServerPushData

internal interface ServerPushListener {

    fun onServerPush(serverPushData: ServerPushData)

}
