package com.pridalio.android.gamebase.internal.listeners

/**
 * Marks a listener of the SDK's own internal events.
 */
interface InternalEventListener
