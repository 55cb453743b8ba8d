package com.pridalio.android.gamebase.plugin.communicator;

import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

/**
 * Carries a plug-in's reply back to the engine: the request's own JSON and the answer to it.
 */
public interface GamebaseListener {
    /**
     * jsonData is the request's own JSON, so the reply can be matched to it.
     */
    void onSendMessage(String jsonData, NativeMessage message);
}
