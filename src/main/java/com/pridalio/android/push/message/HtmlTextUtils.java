/*
 * Converts HTML text to a styled CharSequence, using the legacy-mode flag on API 24 and later and
 * the single-argument call before that; null or empty input is returned unchanged.
 */
package com.pridalio.android.push.message;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

public class HtmlTextUtils {

    @SuppressWarnings("deprecation")
    public static CharSequence fromHtml(String sourceText) {
        if (TextUtils.isEmpty(sourceText)) {
            return sourceText;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(sourceText, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(sourceText);
    }
}
