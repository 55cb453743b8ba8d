package com.pridalio.android.gamebase.serverpush;

/**
 * A server push message: its type ("appKickout", ...) and its data as a JSON string.
 */
public class ServerPushEventMessage {
    public String type;
    /**
     * Raw JSON text, which the receiver parses according to type.
     */
    public String data;

    public ServerPushEventMessage(String type, String data) {
        this.type = type;
        this.data = data;
    }
}
