package com.pridalio.android.http;

/**
 * The reply to a {@link Request}. A reply that is not 2xx is also the error it describes, so it
 * can be handed as such to error reporting.
 */
public class HttpResponse extends HttpException {
    HttpResponse(int code, String message, String body) {
        super(code, message, body);
    }

    /**
     * Same 2xx rule as ApiResponse.isSuccessful; keep the two in step.
     */
    public boolean isSuccessful() {
        return getCode() >= 200 && getCode() < 300;
    }

    public String getBody() {
        return getResponseBody();
    }
}
