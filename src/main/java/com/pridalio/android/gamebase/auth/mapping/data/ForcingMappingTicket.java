package com.pridalio.android.gamebase.auth.mapping.data;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;

/**
 * @ko 강제 매핑 티켓값 객체입니다.
 * @en ForcingMappingTicket is the class for ticket values for forcing mapping.
 */
public final class ForcingMappingTicket extends ValueObject {
    private static final String ERROR_EXTRAS_KEY = "forcingMappingTicket";

    /**
     * The access token
     */
    public String accessToken;

    /**
     * The IdP code
     */
    public String idPCode;

    /**
     * The user ID that has already been mapped.
     */
    public String mappedUserId;

    /**
     * Expiration date
     */
    public long expirationDate;

    /**
     * Forcing mapping key
     */
    public String forcingMappingKey;

    /**
     * Private so instances come only from from(), via JSON.
     */
    private ForcingMappingTicket() {}

    private static String getErrorExtrasKey() {
        return ERROR_EXTRAS_KEY;
    }

    /**
     * Returns null when the error has no ticket extra or it cannot be parsed; any exception from
     * parsing is swallowed, so callers must null-check.
     */
    public static ForcingMappingTicket from(GamebaseException error) {
        try {
            return ValueObject.fromJson(error.getExtraString(getErrorExtrasKey()), ForcingMappingTicket.class);
        } catch (Exception e) {
            return null;
        }
    }
}
