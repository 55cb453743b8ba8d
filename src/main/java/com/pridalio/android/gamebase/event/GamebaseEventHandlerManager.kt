package com.pridalio.android.gamebase.event

import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The SDK's event bus: every event goes to every registered handler, in the caller's thread.
 */
object GamebaseEventHandlerManager {
    private const val TAG = "GamebaseEventHandlerManager"
    /**
     * Being a set, it holds each handler once. Copy-on-write lets handlers be added or removed
     * during delivery.
     */
    private val handlers = CopyOnWriteArraySet<GamebaseEventHandler>()

    @JvmStatic
    fun addHandler(handler: GamebaseEventHandler?) {
        // A null or duplicate handler only logs a warning; nothing is thrown.
        if (handler == null || !handlers.add(handler)) {
            Logger.w(TAG, "The event handler is null or already added.")
        }
    }

    @JvmStatic
    fun removeHandler(handler: GamebaseEventHandler?) {
        if (handler == null || !handlers.remove(handler)) {
            Logger.w(TAG, "The event handler is null or was not added.")
        }
    }

    @JvmStatic
    fun clearHandlers() {
        handlers.clear()
    }

    /**
     * A handler that throws does not keep the event from the others.
     */
    @JvmStatic
    fun notifyAllHandlers(message: GamebaseEventMessage) {
        Logger.d(TAG, "Event(${message.category}) : ${message.data}")
        // Iterates a snapshot, so a handler added during delivery misses this event.
        for (handler in handlers) {
            try {
                handler.onEventHandler(message)
            } catch (e: Exception) {
                Logger.w(TAG, "An event handler failed: $e")
            }
        }
    }
}
