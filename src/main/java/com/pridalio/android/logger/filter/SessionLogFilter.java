/*
 * Type filter matching only SESSION entries, when enabled.
 */
package com.pridalio.android.logger.filter;

public class SessionLogFilter extends LogTypeFilter {

    public SessionLogFilter(boolean enabled) {
        super("SessionLogFilter", "SESSION", enabled);
    }
}
