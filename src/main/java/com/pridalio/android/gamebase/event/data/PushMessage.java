package com.pridalio.android.gamebase.event.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The data of a received or clicked push message; extras is a JSON string.
 */
public class PushMessage extends ValueObject {
    public String id;
    public String title;
    public String body;
    /**
     * extras stays a JSON string, so it has to be parsed again to read its fields.
     */
    public String extras;

    public static PushMessage from(String json) {
        return fromJson(json, PushMessage.class);
    }
}
