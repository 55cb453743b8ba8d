package com.pridalio.android.logger.storage;

/**
 * A log storage task failed.
 */
public class LogStorageException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Exception(Throwable) takes its message from the cause's toString.
     */
    public LogStorageException(Throwable cause) {
        super(cause);
    }
}
