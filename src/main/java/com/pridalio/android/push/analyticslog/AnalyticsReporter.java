package com.pridalio.android.push.analyticslog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pridalio.android.AnalyticsTracker;
import com.pridalio.android.DebugConfig;
import com.pridalio.android.logger.LogLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * The {@code AnalyticsReporter} class offers a method for sending internal events.
 */
public final class AnalyticsReporter {

    /**
     * See {@link #logEvent(Context, String, String, String, String, String, Map, Throwable)}.
     */
    public static void logEvent(Context context, String analyticsName, String eventName, Map<String, Object> data,
                                Throwable t) {
        // Pushes through with null pushType, userID and token, which sendLog then leaves out of
        // the payload.
        logEvent(context, analyticsName, eventName, null, null, null, data, t);
    }

    /**
     * See {@link #logEventIfEnabled(Context, String, String, String, String, String, Map, Throwable)}.
     */
    public static void logEventIfEnabled(Context context, String analyticsName, String eventName, Map<String,
        Object> data, Throwable t) {
        logEventIfEnabled(context, analyticsName, eventName, null, null, null, data, t);
    }

    /**
     * Creates event for analytics.
     *
     * @param context       The context in which reporter is running.
     * @param analyticsName The name to distinguish analytics data of this event.
     * @param eventName     The name of this event.
     * @param pushType      The push type associated with this event.
     * @param userID        The user ID associated with this event.
     * @param token         The token associated with this event.
     * @param data          The data to serialize into event data.
     * @param t             The exception to be included in event data as stack trace. Null for no exception.
     */
    public static void logEvent(Context context, String analyticsName, String eventName, String pushType,
                                String userID, String token, Map<String, Object> data, Throwable t) {
        // Always sends at ERROR level, whether or not debug mode is on.
        sendLog(context, LogLevel.ERROR, analyticsName, eventName, pushType, userID, token, data, t);
    }

    /**
     * Creates event for analytics if debug mode is enabled.
     *
     * @param context       The context in which reporter is running.
     * @param analyticsName The name to distinguish analytics data of this event.
     * @param eventName     The name of this event.
     * @param pushType      The push type associated with this event.
     * @param userID        The user ID associated with this event.
     * @param token         The token associated with this event.
     * @param data          The data to serialize into event data.
     * @param t             The exception to be included in event data as stack trace. Null for no exception.
     */
    public static void logEventIfEnabled(Context context, String analyticsName, String eventName, String pushType,
                                         String userID, String token, Map<String, Object> data, Throwable t) {
        // Sends only when debug mode is enabled, at ERROR level.
        sendLogIfEnabled(context, LogLevel.ERROR, analyticsName, eventName, pushType, userID, token, data, t);
    }

    /**
     * Creates event for the request error.
     *
     * @param context         The context in which reporter is running.
     * @param analyticsName   The name to distinguish analytics data of this event.
     * @param eventName       The name of this event.
     * @param requestUrl      The request URL.
     * @param requestBody     The request body.
     * @param errorResponse   The error response.
     * @param t               The exception to be included in event data as stack trace. Null for no exception.
     */
    public static void logRequestError(Context context, String analyticsName, String eventName, String requestUrl, String requestBody, String errorResponse, Throwable t) {
        // requestUrl and requestBody are stored even when null, while responseBody is added only
        // when present.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("requestUrl", requestUrl);
        data.put("requestBody", requestBody);
        if (errorResponse != null) {
            data.put("responseBody", errorResponse);
        }
        // No push type, user or token is attached to request errors.
        sendLogIfEnabled(context, LogLevel.ERROR, analyticsName, eventName, (String)null, (String)null, (String)null, data, t);
    }

    /**
     * Creates event for storing logs for token change.
     *
     * @param context       The context in which reporter is running.
     * @param analyticsName The name to distinguish analytics data of this event.
     * @param eventName     The name of this event.
     * @param pushType      The push type associated with this event.
     * @param userID        The user ID associated with this event.
     * @param newToken      The token associated with this event.
     * @param oldToken      The token that's to be changed.
     */
    public static void logTokenChange(Context context, String analyticsName, String eventName, String pushType,
                                      String userID, String newToken, String oldToken) {
        // Logged at INFO level. The new token goes under the common "token" key and the old one is
        // kept in the data.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("oldToken", oldToken);
        sendLogIfEnabled(context, LogLevel.INFO, analyticsName, eventName, pushType, userID, newToken, data, null);
    }

    /**
     * Creates event for the HTTP request error.
     *
     * @param context         The context in which reporter is running.
     * @param analyticsName   The name to distinguish analytics data of this event.
     * @param eventName       The name of this event.
     * @param pushType        The push type associated with this event.
     * @param userID          The user ID associated with this event.
     * @param token           The token associated with this event.
     * @param requestUrl      The request URL.
     * @param requestBody     The request body.
     * @param errorResponse   The error response.
     * @param t               The exception to be included in event data as stack trace. Null for no exception.
     */
    public static void logHttpError(Context context, String analyticsName, String eventName, String pushType, String userID, String token, String requestUrl, String requestBody, String errorResponse, Throwable t) {
        // Same data layout as logRequestError, with push type, user and token attached as well.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("requestUrl", requestUrl);
        data.put("requestBody", requestBody);
        if (errorResponse != null) {
            data.put("responseBody", errorResponse);
        }
        sendLogIfEnabled(context, LogLevel.ERROR, analyticsName, eventName, pushType, userID, token, data, t);
    }

    /**
     * Creates event for analytics.
     *
     * @param context       The context in which reporter is running.
     * @param level         The log level.
     * @param analyticsName The name to distinguish analytics data.
     * @param eventName     The name of this event.
     * @param pushType      The push type associated with this event.
     * @param userID        The user ID associated with this event.
     * @param token         The token associated with this event.
     * @param log           The data to serialize into event data.
     * @param t             The exception to be included in event data as stack trace. Null for no exception.
     */
    public static void sendLog(Context context, LogLevel level, String analyticsName, String eventName, String pushType, String userID, String token, Map<String, Object> log, Throwable t) {
        Map<String, Object> payload = new HashMap<String, Object>();
        // pushType is skipped when null or empty, but token and userID are skipped only when null.
        // An empty token is still sent.
        if (!TextUtils.isEmpty(pushType)) {
            payload.put("pushType", pushType);
        }
        if (token != null) {
            payload.put("token", token);
        }
        if (log != null) {
            payload.putAll(log);
        }
        if (t != null) {
            // Log.getStackTraceString returns an empty string for a null throwable and for
            // UnknownHostException chains. In that case the plain toString is used.
            String trace = Log.getStackTraceString(t);
            if (TextUtils.isEmpty(trace)) {
                trace = t.toString();
            }
            payload.put("throwable", trace);
        }

        // action is always set, even when analyticsName is null.
        payload.put("action", analyticsName);
        if (userID != null) {
            payload.put("userID", userID);
        }
        // Because the log map is merged last, its entries take precedence over action and userID
        // when keys collide.
        if (log != null) {
            payload.putAll(log);
        }

        // All events are tracked under the "toast-push" name, with eventName distinguishing them.
        AnalyticsTracker.getInstance(context).track("toast-push", level, eventName, payload);
    }

    /**
     * Creates event for analytics if debug mode is enabled.
     *
     * @param context       The context in which reporter is running.
     * @param level         The log level.
     * @param analyticsName The name to distinguish analytics data.
     * @param eventName     The name of this event.
     * @param pushType      The push type associated with this event.
     * @param userID        The user ID associated with this event.
     * @param token         The token associated with this event.
     * @param log           The data to serialize into event data.
     * @param t             The exception to be included in event data as stack trace. Null for no exception.
     */
    public static void sendLogIfEnabled(Context context, LogLevel level, String analyticsName, String eventName, String pushType, String userID, String token, Map<String, Object> log, Throwable t) {
        // Without debug mode the event is dropped and nothing is tracked.
        if (!DebugConfig.isEnabled()) {
            return;
        }
        sendLog(context, level, analyticsName, eventName, pushType, userID, token, log, t);
    }

}
