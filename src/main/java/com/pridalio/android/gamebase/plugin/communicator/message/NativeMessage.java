package com.pridalio.android.gamebase.plugin.communicator.message;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * A reply to the engine for the request with the same scheme and handle. A null error means
 * success; the error is kept as its JSON so the whole reply serializes as plain JSON.
 */
public class NativeMessage {
    public final String scheme;
    /**
     * This echoes the request's handle so the engine can match the reply to its call.
     */
    public final int handle;
    public final String gamebaseError;
    public final String jsonData;
    public final String extraData;

    public NativeMessage(String scheme, int handle, GamebaseException error, String jsonData, String extraData) {
        this.scheme = scheme;
        this.handle = handle;
        // Converted here so Gson writes the error as a JSON string, not an object; null stays
        // null, which means success.
        this.gamebaseError = error == null ? null : error.toJsonString();
        this.jsonData = jsonData;
        this.extraData = extraData;
    }
}
