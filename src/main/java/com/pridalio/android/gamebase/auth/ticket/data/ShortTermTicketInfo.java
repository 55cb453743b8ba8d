package com.pridalio.android.gamebase.auth.ticket.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The reply to a short-term ticket request, with the issued "ticket".
 */
public final class ShortTermTicketInfo extends ValueObject {
    public String ticket;

    /**
     * Null when the JSON cannot be parsed.
     */
    public static ShortTermTicketInfo fromJson(String json) {
        try {
            // Every parse exception is caught, so callers check for null, not for an exception.
            return ValueObject.fromJson(json, ShortTermTicketInfo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
