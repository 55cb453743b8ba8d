/*
 * Sends an ApiRequest over HttpURLConnection and returns the reply. execute(Request) gives a raw
 * HttpResponse, and execute(ApiRequest, Class) wraps the same exchange in a typed ApiResponse.
 * Each call opens its own connection, writes the headers and any UTF-8 body, reads the status and
 * body text, and disconnects in finally.
 */
package com.pridalio.android.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP over HttpURLConnection. Call it off the main thread. Any status comes back as a
 * reply (see isSuccessful); only a failed exchange throws IOException.
 */
public final class ApiClient {
    private ApiClient() {
    }

    /**
     * Sends the request and fills a new {@code responseType} with the reply.
     */
    public static <T extends ApiResponse> T execute(ApiRequest request, Class<T> responseType)
            throws IOException {
        HttpResponse reply = execute(request);
        T response;
        try {
            // The response type is made by reflection, so it needs an accessible no-argument
            // constructor. A failure becomes IllegalArgumentException, not IOException.
            response = responseType.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(responseType + " needs a no-argument constructor", e);
        }
        response.set(reply.getCode(), reply.getMessage(), reply.getBody());
        return response;
    }

    public static HttpResponse execute(Request request) throws IOException {
        // The cast picks the private ApiRequest overload; without it, this call would resolve to
        // itself and recurse.
        return execute((ApiRequest) request);
    }

    private static HttpResponse execute(ApiRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) request.getUrl().openConnection();
        try {
            connection.setRequestMethod(request.getMethod());
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            String body = request.getBody();
            if (body != null) {
                // setDoOutput has to come before getOutputStream.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // HttpURLConnection throws from getInputStream for a status of 400 or higher, so the
            // error stream is read instead. That stream can be null, which read turns into a null
            // body.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResponse(code, connection.getResponseMessage(), read(in));
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        // Try-with-resources closes the stream. The bytes are decoded only after all of them have
        // arrived, so a UTF-8 character split across two 4096-byte reads stays whole.
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
