/*
 * Runs each push server request on the default executor. execute hands the request to call, which
 * builds the HTTP request from the request's method, path and optional body, sends it, checks the
 * JSON header, and lets the request parse the answer. The parsed result or the exception then
 * reaches the callback on that worker thread. The zone is the only state kept.
 */
package com.pridalio.android.push.api;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.http.HttpResponse;
import com.pridalio.android.http.Request;
import com.pridalio.android.push.ToastPushException;
import com.pridalio.android.push.task.DefaultExecutors;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls the push token API off the calling thread. Every answer carries
 * {"header":{"resultCode","resultMessage","isSuccessful"}}; a failed header or HTTP status becomes
 * a {@link ToastPushException} with the server's result code.
 */
public class ApiClient {
    private final ServiceZone serviceZone;

    /**
     * The zone only names the server in error messages: the server URL of each call already holds it.
     */
    public ApiClient(Context context, ServiceZone serviceZone) {
        this.serviceZone = serviceZone;
    }

    public <T> void execute(final String serverUrl, final ApiRequest<T> request, final ApiCallback<T> callback) {
        DefaultExecutors.getDefaultExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // onSuccess is called after the try block, so exactly one of onSuccess or
                // onFailure runs for each request.
                T result;
                try {
                    result = call(serverUrl, request);
                } catch (ToastPushException e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(result);
            }
        });
    }

    private <T> T call(String serverUrl, ApiRequest<T> request) throws ToastPushException {
        // The path is appended as is, so serverUrl must not end in a slash or the URL gets a
        // double one.
        String url = serverUrl + request.getPath();
        try {
            Request.Builder builder = Request.newBuilder();
            builder.withHeader("Content-Type", "application/json");
            builder.method(request.getMethod());
            builder.url(url);
            String body = request.getBody();
            if (body != null) {
                builder.body(body);
            }
            HttpResponse response = com.pridalio.android.http.ApiClient.execute(builder.build());
            String responseBody = response.getBody();
            // An empty or missing body leaves json null, and the header check below reports it
            // with the HTTP status as the code. A body that is not JSON throws JSONException,
            // which is reported with code -1.
            JSONObject json = responseBody != null && !responseBody.isEmpty() ? new JSONObject(responseBody) : null;
            JSONObject header = json != null ? json.optJSONObject("header") : null;
            if (header == null) {
                throw new ToastPushException(response.getCode(), "Invalid response from " + url + " (zone " + serviceZone + "): " + responseBody);
            }
            // The call fails if the HTTP response is unsuccessful or isSuccessful is false. The
            // header's resultCode is preferred, and the HTTP status is used only when resultCode
            // is absent; for example, a 404 with resultCode 40401 gives code 40401.
            if (!response.isSuccessful() || !header.optBoolean("isSuccessful")) {
                throw new ToastPushException(header.optInt("resultCode", response.getCode()), header.optString("resultMessage"));
            }
            return request.parse(json);
        } catch (IOException e) {
            throw new ToastPushException(-1, "Failed to call " + url + ": " + e.getMessage(), e);
        } catch (JSONException e) {
            throw new ToastPushException(-1, "Failed to read the answer of " + url + ": " + e.getMessage(), e);
        }
    }
}
