package com.pridalio.android.logger;

/**
 * Takes a record to filter, store and send.
 */
public interface Logger {
    /**
     * The e implementation returns before the record is filtered or sent.
     */
    void log(LogEntry entry);
}
