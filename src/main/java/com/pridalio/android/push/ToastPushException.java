package com.pridalio.android.push;

/**
 * A failed push server call: the server's result code (e.g. 40401 for an unknown token) or the
 * HTTP status, or -1 when no answer could be read.
 */
public class ToastPushException extends Exception {
    private final int code;

    public ToastPushException(int code, String message) {
        this(code, message, null);
    }

    /**
     * The code is stored apart from the message; getMessage never includes it.
     */
    public ToastPushException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
