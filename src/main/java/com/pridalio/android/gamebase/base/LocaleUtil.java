package com.pridalio.android.gamebase.base;

import java.util.Locale;

/**
 * The device's locale: its country and language codes.
 */
public final class LocaleUtil {
    private LocaleUtil() {
    }

    public static String getCountry() {
        // Read on each call, so a locale change shows at once. It is empty when the locale has no
        // country.
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
