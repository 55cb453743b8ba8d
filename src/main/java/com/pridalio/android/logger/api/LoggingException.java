package com.pridalio.android.logger.api;

/**
 * Logging API Exception.
 */
public class LoggingException extends Exception {

    private static final long serialVersionUID = -2188994403873386696L;

    /**
     * Holds the code and message; getMessage returns the same message text.
     */
    private final LogResultItem mResult;

    /**
     * Instantiates a new logging exception.
     *
     * @param errorCode the error code
     * @param message The detail exception message
     */
    public LoggingException(int errorCode, String message) {
        // The error code is carried only in the result item, not in the exception message.
        this(new LogResultItem(errorCode, message));
    }

    /**
     * LoggingException(int, String, Throwable)
     *
     * @param errorCode the error code for LoggingClient#send
     * @param message the detail error message for the error code
     * @param cause The cause of this exception
     */
    LoggingException(int errorCode, String message, Throwable cause) {
        this(new LogResultItem(errorCode, message), cause);
    }

    /**
     * <p>Constructor for LoggingException</p>
     *
     * @param loggingResult A {@link LogResultItem} object
     */
    LoggingException(LogResultItem loggingResult) {
        this(loggingResult, null);
    }

    /**
     * <p>Constructor for LoggingException</p>
     *
     * @param loggingResult A {@link LogResultItem} object
     * @param cause a {@link Throwable} object
     */
    LoggingException(LogResultItem loggingResult, Throwable cause) {
        // loggingResult must not be null; its message becomes the exception message.
        super(loggingResult.getMessage(), cause);
        mResult = loggingResult;
    }

    /**
     * Returns the log result.
     *
     * @return it has code and message which include details
     * @see #getMessage()
     */
    public LogResultItem getResult() {
        return mResult;
    }
}
