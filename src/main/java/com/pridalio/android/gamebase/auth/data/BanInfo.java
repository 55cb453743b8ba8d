package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ValueObject;

/**
 * Why and how long a user is banned, as the server sends it in the error extras ("ban") of an
 * auth error with code 7. Dates are epoch milliseconds; banType is TEMPORARY or PERMANENT.
 */
public final class BanInfo extends ValueObject {
    private static final String ERROR_EXTRAS_KEY = "ban";

    /**
     * Gson fills these from the "ban" JSON; a field the server omits stays null or 0.
     */
    public String userId;
    public String banType;
    public long beginDate;
    public long endDate;
    public String message;
    public String csInfo;
    public String csUrl;

    /**
     * Null when the error carries no ban extra or it cannot be parsed.
     */
    public static BanInfo from(GamebaseException error) {
        try {
            // Every exception, including one from a null error, gives null instead of reaching the
            // caller.
            return ValueObject.fromJson(error.getExtraString(ERROR_EXTRAS_KEY), BanInfo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
