/*
 * Maps a setting name taken from a request to a Settings2 object.
 */
package com.pridalio.android.unity.logger;

import android.text.TextUtils;

import com.pridalio.android.logger.settings.ConsoleSettings;
import com.pridalio.android.logger.settings.DefaultSettings;
import com.pridalio.android.logger.settings.Settings2;

public class LoggerSettingParser {
    public static Settings2 parseSetting(String setting) {
        // Null, empty, "DEFAULT" and any unknown name all give DefaultSettings. Only the exact
        // upper-case "CONSOLE" gives ConsoleSettings, so "console" falls back to the default.
        if (TextUtils.isEmpty(setting)) {
            return new DefaultSettings();
        }

        switch (setting) {
            case "DEFAULT":
                return new DefaultSettings();
            case "CONSOLE":
                return new ConsoleSettings();
            default:
                return new DefaultSettings();
        }
    }
}
