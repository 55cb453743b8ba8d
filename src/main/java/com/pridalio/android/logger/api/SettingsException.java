package com.pridalio.android.logger.api;

/**
 * The logger settings could not be fetched.
 */
public class SettingsException extends Exception {
    private static final long serialVersionUID = 1L;

    public SettingsException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause.
     */
    public SettingsException(String message, Throwable cause) {
        super(message, cause);
    }
}
