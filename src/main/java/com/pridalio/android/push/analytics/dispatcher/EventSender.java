/*
 * Sends one queued analytics event as a JSON POST to the receipt URL built from its app key and
 * service zone, and tells the worker whether the queue head may be removed. It returns false only
 * when the HTTP response is not successful. A missing zone or app key, an I/O error or an
 * unparsable response body all return true, so the event is dropped and the queue moves on. A
 * server rejection flagged in the JSON header is logged and reported, but it still counts as
 * success.
 */
package com.pridalio.android.push.analytics.dispatcher;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.http.ApiClient;
import com.pridalio.android.http.HttpResponse;
import com.pridalio.android.http.Request;
import com.pridalio.android.push.PushLog;
import com.pridalio.android.push.analyticslog.AnalyticsReporter;
import com.pridalio.android.push.analytics.AnalyticsEvent;
import com.pridalio.android.push.util.JsonFormatter;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class EventSender {

    private static final String TAG = "a";

    private final Context context;
    private final AnalyticsEvent event;

    /**
     * Constructor of the event sender class.
     *
     * @param context runtime context
     * @param event   event
     */
    EventSender(Context context, AnalyticsEvent event) {
        this.context = context;
        this.event = event;
    }

    /**
     * Send analytics event synchronously.
     *
     * @return If true, the event can be removed from the queue.
     */
    boolean send() {
        // Such an event is never sent, and returning true makes the worker discard it.
        if (event.getServiceZone() == null || event.getAppKey() == null) {
            // return true to proceed with next log.
            return true;
        }

        try {
            ServiceZone serviceZone = ServiceZone.from(event.getServiceZone());
            String receiptUrl = ReceiptUrlBuilder.buildReceiptUrl(event.getAppKey(), serviceZone);
            String requestBody = event.toJson();

            Request.Builder requestBuilder = Request.newBuilder();
            requestBuilder.withHeader("Content-Type", "application/json");
            requestBuilder.method("POST");
            requestBuilder.url(receiptUrl);
            requestBuilder.body(requestBody);
            HttpResponse response = ApiClient.execute(requestBuilder.build());

            // Only the HTTP status decides the return value; the body's isSuccessful flag affects
            // logging alone, so an event the server rejects is still removed.
            boolean success = response.isSuccessful();

            if (success) {
                String responseString = response.getBody();
                // The body must be JSON with a header object holding resultCode, resultMessage and
                // isSuccessful; if any is missing, the JSONException is caught below and the event
                // is dropped.
                JSONObject jsonObject = new JSONObject(responseString).getJSONObject("header");
                int resultCode = jsonObject.getInt("resultCode");
                String resultMessage = jsonObject.getString("resultMessage");
                boolean isSuccessful = jsonObject.getBoolean("isSuccessful");
                if (!isSuccessful) {
                    String message = String.format(Locale.getDefault(),
                            "Failed to send analytics data because of server error : code[%d] message[%s]", resultCode, resultMessage);
                    logSend(message, receiptUrl, requestBody, responseString);
                    PushLog.warn(TAG, message);
                }
            } else {
                String message = String.format(Locale.getDefault(),
                        "Failed to send analytics data because of http error : %s", JsonFormatter.formatError(response));
                // No response body is passed for HTTP errors, since the formatted error already
                // carries the details.
                logSend(message, receiptUrl, requestBody, null);
                PushLog.warn(TAG, message);
            }

            return success;
        } catch (IOException e) {
            PushLog.error(TAG, "Failed to send analytics data", e);
            return true; // return true to remove this event from the queue file.
        } catch (JSONException e) {
            PushLog.error(TAG, "Failed to parse server response from push analytics", e);
            return true;
        }
    }

    /**
     * Forwards the failure to the reporter under the "ANALYTICS" category, with the request URL,
     * the request body and the response body (null on HTTP errors), passing null as the last
     * argument.
     */
    private void logSend(String message, String requestUrl, String requestBody, String responseBody) {
        AnalyticsReporter.logRequestError(context, "ANALYTICS", message, requestUrl, requestBody, responseBody, null);
    }
}
