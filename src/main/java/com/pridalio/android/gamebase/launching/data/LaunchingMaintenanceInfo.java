package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.ValueObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The maintenance window sent by the server. Dates come as ISO 8601 strings with an offset; the
 * local dates are the same instants in milliseconds (0 when a date is missing or unreadable).
 */
public class LaunchingMaintenanceInfo extends ValueObject {
    String url;
    String pageTypeCode;
    String message;
    String beginDate;
    String endDate;
    /**
     * Kept as sent. The local dates ignore it and use the offset inside each date string.
     */
    String timezone;
    boolean hideDate;

    public String getUrl() {
        return url;
    }

    public String getPageTypeCode() {
        return pageTypeCode;
    }

    public String getMessage() {
        return message;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getTimezone() {
        return timezone;
    }

    public boolean isHideDate() {
        return hideDate;
    }

    public long getLocalBeginDate() {
        return toMillis(beginDate);
    }

    public long getLocalEndDate() {
        return toMillis(endDate);
    }

    private static long toMillis(String isoDate) {
        // A missing date gives 0, as an unreadable one does, so callers cannot tell the two apart.
        if (isoDate == null) {
            return 0L;
        }
        try {
            // XXX accepts offsets like +09:00 or Z. A +09:00 offset puts the instant 9 hours
            // before the same clock time in UTC. A new formatter is built on each call.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(isoDate).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }
}
