package com.pridalio.android.gamebase.base.util;

import java.util.Locale;

/**
 * String helpers shared by the Gamebase modules.
 */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        // Same check as isEmpty, so text that is only whitespace is not empty.
        return isEmpty(text);
    }

    /**
     * The first letter in upper case, the rest kept ("appKickout" becomes "AppKickout").
     */
    public static String capitalize(String text) {
        if (isEmpty(text)) {
            return text;
        }
        // Locale.US keeps the result the same on every device locale, e.g. the Turkish dotted and
        // dotless i.
        return text.substring(0, 1).toUpperCase(Locale.US) + text.substring(1);
    }

    /**
     * A provider name as it appears in class names ("google" becomes "Google").
     */
    public static String toProviderDisplayName(String providerName) {
        // Lowercases first, so "GOOGLE" also becomes "Google".
        return isEmpty(providerName) ? providerName : capitalize(providerName.toLowerCase(Locale.US));
    }
}
