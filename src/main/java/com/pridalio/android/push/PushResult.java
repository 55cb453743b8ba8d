package com.pridalio.android.push;

/**
 * The outcome of a push call: code 0 is success; 100 not initialized, 101 push provider error,
 * 104 push server error, 105 token never registered.
 */
public class PushResult {
    private final int code;
    private final String message;
    private final Throwable cause;

    public PushResult(int code, String message) {
        // No cause is attached.
        this(code, message, null);
    }

    public PushResult(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    public static PushResult success() {
        return new PushResult(0, "SUCCESS");
    }

    /**
     * Only code 0 counts as success; every other code, negative ones included, is a failure.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getCause() {
        return cause;
    }

    @Override
    public String toString() {
        return "PushResult{code=" + code + ", message='" + message + "'}";
    }
}
