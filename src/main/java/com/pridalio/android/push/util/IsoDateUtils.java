package com.pridalio.android.push.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The ISO format date formatter for the Push.
 *
 */
public class IsoDateUtils {
    /**
     * Converts the {@code String} value date to {@link Date}.
     *
     * @param dateString the string representation of the date in ISO format.
     * @return {@link Date}.
     */
    public static Date parseIsoDate(String dateString) {
        DateFormat df = null;
        // A trailing literal 'Z' is matched as a quoted character, not as an offset, so such
        // strings are read with the formatter's time zone set to UTC.
        if (dateString.endsWith("Z")) {
            df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
        } else {
            df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", Locale.ENGLISH);
            df.setTimeZone(TimeZone.getDefault());
        }
        try {
            // Strip the ':' from a "+hh:mm" offset so that the "ZZZ" pattern can parse it.
            if ((dateString.length() == 29) && (dateString.substring(26, 27).equals(":"))) {
                dateString = dateString.substring(0, 26) + dateString.substring(27);
            }
            return df.parse(dateString);
        } catch (ParseException e) {
            // Unparseable input yields null instead of an exception; a null argument still throws
            // before this point.
            return null;
        }
    }

    /**
     * Converts the {@link Date} to the string representation in ISO Format.
     *
     * @param date the date to format
     * @return the string representation of the date in ISO format.
     */
    public static String formatIsoDate(Date date) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZ", Locale.getDefault());
        df.setTimeZone(TimeZone.getDefault());
        String dateString = df.format(date);
        // "ZZZ" formats the offset as "+0900"; inserting ':' at index 26 turns it into "+09:00",
        // so this relies on a 4-digit year.
        return dateString.substring(0, 26) + ":" + dateString.substring(26);
    }
}
