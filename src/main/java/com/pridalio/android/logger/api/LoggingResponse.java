/*
 * Holds the logging endpoint's HTTP response. toLoggingResult parses the body into a LoggingResult
 * and throws JSONException if the expected header fields are missing. toString prints code,
 * message and body as indented JSON, falling back to the default form when the body is not a JSON
 * object.
 */
package com.pridalio.android.logger.api;

import com.pridalio.android.http.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class LoggingResponse.
 */
public class LoggingResponse extends ApiResponse {

    LoggingResult toLoggingResult() throws JSONException {
        return new LoggingResult(getBody());
    }

    @Override
    public String toString() {
        try {
            String body = getBody();
            JSONObject json = new JSONObject()
                    .putOpt("code", getCode())
                    .putOpt("message", getMessage())
                    .putOpt("body", body != null ? new JSONObject(getBody()) : null);
            return json.toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }
}
