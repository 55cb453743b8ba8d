package com.pridalio.android.gamebase.event.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The data of a push notification action: its type, the message and the text the user typed.
 */
public class PushAction extends ValueObject {
    public String actionType;
    public PushMessage message;
    public String userText;

    /**
     * Parses a push action event's data, with message read as a nested object.
     */
    public static PushAction from(String json) {
        return fromJson(json, PushAction.class);
    }
}
