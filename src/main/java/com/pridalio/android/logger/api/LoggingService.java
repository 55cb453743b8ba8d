package com.pridalio.android.logger.api;

/**
 * Sends a logging request to the log collector.
 */
public interface LoggingService {
    LoggingResult send(LoggingRequest request) throws LoggingException;

    class Builder {
        /**
         * Each call returns a new LogSender; nothing is shared between them.
         */
        public LoggingService build() {
            return new LogSender();
        }
    }
}
