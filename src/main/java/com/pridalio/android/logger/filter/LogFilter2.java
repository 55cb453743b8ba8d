package com.pridalio.android.logger.filter;

import com.pridalio.android.logger.LogEntry;

/**
 * The filter for LogEntry.
 */
public abstract class LogFilter2 {

    /**
     * Enabled state is fixed at construction; there is no setter here.
     */
    private final String  name;
    private boolean enabled = false;

    public LogFilter2(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns whether this filter is enabled.
     * 
     * @return true if this filter is enabled.
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Returns whether the log data matches this filter.
     * 
     * @param logData The log data to be sent.
     * @return 1 if the log data matches this filter, 0 otherwise.
     */
    public abstract int matches(LogEntry logData);
}
