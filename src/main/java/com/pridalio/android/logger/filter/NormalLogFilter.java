/*
 * Type filter matching only NORMAL entries, when enabled.
 */
package com.pridalio.android.logger.filter;

public class NormalLogFilter extends LogTypeFilter {

    public NormalLogFilter(boolean enable) {
        super("NormalLogFilter", "NORMAL", enable);
    }
}
