package com.pridalio.android.gamebase.event;

import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;

/**
 * Game code that receives the SDK's events (logged out, server push, observer, push, purchase).
 */
public interface GamebaseEventHandler {
    /**
     * Called in the thread that raised the event. An exception thrown here is logged and skipped.
     */
    void onEventHandler(GamebaseEventMessage message);
}
