/*
 * Type filter matching CRASH, CRASH_FROM_INACTIVATED_STATE and HANDLED entries when enabled.
 */
package com.pridalio.android.logger.filter;

import java.util.Arrays;

public class CrashLogFilter extends LogTypeFilter {

    public CrashLogFilter(boolean enable) {
        super("CrashLogFilter", Arrays.asList("CRASH",
                "CRASH_FROM_INACTIVATED_STATE", "HANDLED"), enable);
    }
}
