package com.pridalio.android.gamebase.internal.listeners

import com.pridalio.android.gamebase.observer.ObserverData

/**
 * Hears the observer data an internal module produces, such as the heartbeat's.
 */
interface ObserverDataListener : InternalEventListener {
    /**
     * Given each piece of observer data an internal module produces, such as the heartbeat's.
     */
    fun onObserverData(observerData: ObserverData)
}
