/*
 * Matches entries whose level is lower than the threshold according to LogLevel.isLowerThan; the
 * threshold starts at VERBOSE and can be changed with setLevel. An entry with no level never
 * matches, and a disabled filter matches nothing.
 */
package com.pridalio.android.logger.filter;

import com.pridalio.android.logger.LogEntry;
import com.pridalio.android.logger.LogLevel;

public class LogLevelFilter extends LogFilter2 {

    private static final LogLevel DEFAULT_LEVEL = LogLevel.VERBOSE;

    private LogLevel            level;

    LogLevelFilter(String name, LogLevel level, boolean enabled) {
        super(name, enabled);
        this.level = level;
    }

    public LogLevelFilter(boolean enable) {
        this("LogLevelFilter", DEFAULT_LEVEL, enable);
    }

    public void setLevel(LogLevel level) {
        this.level = level;
    }

    @Override
    public int matches(LogEntry logData) {
        final LogLevel logLevel = logData.getLevel();
        if (logLevel == null) {
            return 0;
        }
        if (!isEnabled()) {
            return 0;
        }

        return logLevel.isLowerThan(level) ? 1 : 0;
    }
}
