package com.pridalio.android.gamebase.event.data;

/**
 * An event: its category ("loggedOut", "serverPushAppKickout", ...) and its data as a JSON string.
 */
public class GamebaseEventMessage {
    public final String category;
    public final String data;

    /**
     * data is kept as a JSON string; each category's class parses it, e.g. PushMessage.from.
     */
    public GamebaseEventMessage(String category, String data) {
        this.category = category;
        this.data = data;
    }
}
