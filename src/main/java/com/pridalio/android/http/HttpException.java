package com.pridalio.android.http;

import java.io.IOException;

/**
 * An HTTP reply taken as an error: status code, status message and the body sent with it.
 */
public class HttpException extends IOException {
    private final int code;
    private final String responseBody;

    /**
     * The message and body come straight from ApiClient, and either may be null.
     */
    public HttpException(int code, String message, String responseBody) {
        super(message);
        this.code = code;
        this.responseBody = responseBody;
    }

    public int getCode() {
        return code;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
