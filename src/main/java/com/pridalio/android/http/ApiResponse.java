package com.pridalio.android.http;

/**
 * An HTTP reply as {@link ApiClient} fills it: status code and message, and the body as text.
 * Subclasses read the body; they need a no-argument constructor.
 */
public class ApiResponse {
    private int code;
    private String message;
    private String body;

    /**
     * Only ApiClient calls it, right after construction; until then the code is 0, so isSuccessful
     * is false.
     */
    void set(int code, String message, String body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getBody() {
        return body;
    }

    /**
     * True for a 2xx status.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
