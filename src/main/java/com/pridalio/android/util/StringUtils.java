/*
 * Both checks treat null and zero length the same way; isEmpty also accepts any CharSequence, such
 * as a StringBuilder.
 */
package com.pridalio.android.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
