package com.pridalio.android.gamebase.plugin.communicator.message;

/**
 * A request from the engine, as Gson reads it: the scheme it calls, the engine's handle for the
 * reply, and the call's own arguments as a JSON string.
 */
public class EngineMessage {
    public String scheme;
    /**
     * Gson leaves this at 0 when the JSON has no handle.
     */
    public int handle;
    public String jsonData;
}
