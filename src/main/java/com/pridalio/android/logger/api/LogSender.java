/*
 * Sends a LoggingRequest synchronously by turning it into a JSON POST, running it through
 * ApiClient and parsing a successful reply into a LoggingResult. Failures surface as
 * LoggingException with code 2 for an unsuccessful HTTP response, 9 for JSON errors while building
 * the body or parsing the reply, and 1 for I/O errors. The request and response go to
 * LoggingDebugLog, which writes only when enabled.
 */
package com.pridalio.android.logger.api;

import com.pridalio.android.http.ApiClient;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;

class LogSender implements LoggingService {

    @Override
    public LoggingResult send(LoggingRequest request) throws LoggingException {
        try {
            LoggingHttpRequest httpRequest = new LoggingHttpRequest(request);
            LoggingDebugLog.log("LoggingClient", "Logging request: " + httpRequest);

            LoggingResponse response = postRequest(httpRequest);
            LoggingDebugLog.log("LoggingClient", "Logging response: " + response);

            if (!response.isSuccessful()) {
                // The message is the response message followed by the HTTP code in parentheses,
                // formatted with the default locale.
                String message = String.format(Locale.getDefault(), "%s (%d)",
                        response.getMessage(), response.getCode());
                throw new LoggingException(2, message);
            }

            // A reply whose JSON header reports failure is still returned rather than thrown, so
            // callers must check LoggingResult.isSuccessful.
            return response.toLoggingResult();
        } catch (JSONException e) {
            throw new LoggingException(9, e.toString(), e);
        } catch (IOException e) {
            throw new LoggingException(1, e.toString(), e);
        }
    }

    /**
     * <p>postRequest.</p>
     *
     * @param httpRequest a {@link LoggingHttpRequest} object
     * @return a {@link LoggingResponse} object
     * @throws IOException if any.
     */
    private LoggingResponse postRequest(LoggingHttpRequest httpRequest) throws IOException {
        return ApiClient.execute(httpRequest, LoggingResponse.class);
    }
}
