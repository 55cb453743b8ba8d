package com.pridalio.android.unity.logger;

import android.text.TextUtils;

public class LoggerSettingParser {
    /**
     * Empty, "DEFAULT" and any unknown value give the same setting; only an exact, case-sensitive
     * "CONSOLE" selects the other one.
     */
    public static com.pridalio.android.logger.b.c_2 parseSetting(String setting) {
        if (TextUtils.isEmpty(setting)) {
            return new com.pridalio.android.logger.b.b_2();
        }

        switch (setting) {
            case "DEFAULT":
                return new com.pridalio.android.logger.b.b_2();
            case "CONSOLE":
                return new com.pridalio.android.logger.b.a_2();
            default:
                return new com.pridalio.android.logger.b.b_2();
        }
    }
}
