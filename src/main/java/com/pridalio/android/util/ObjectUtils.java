/*
 * Null-safe equality: two nulls are equal, and null never equals a non-null value.
 */
package com.pridalio.android.util;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
