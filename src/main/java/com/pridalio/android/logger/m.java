package com.pridalio.android.logger;

import com.pridalio.android.logger.filter.LogFilter2;

/**
 * Hears what became of each record: sent (a), filtered (a with the filter), kept in storage for a
 * later send (b), or refused (a with the exception).
 */
public interface m {
    void a(LogEntry entry, Exception exception);

    void b(LogEntry entry);

    /**
     * A call with a null second argument needs a cast, because it matches this overload and the
     * Exception one equally.
     */
    void a(LogEntry entry, LogFilter2 filter);

    void a(LogEntry entry);
}
