package com.pridalio.android.util;

import java.util.TimeZone;

public final class TimeZoneUtils {
    private TimeZoneUtils() {
    }

    /**
     * The device's time zone id, such as "Asia/Seoul".
     */
    public static String getId() {
        // This is the zone id, not an offset, so daylight-saving changes do not alter it.
        return TimeZone.getDefault().getID();
    }
}
