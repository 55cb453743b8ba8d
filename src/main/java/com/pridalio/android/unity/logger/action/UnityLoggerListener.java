/*
 * Implements the logger's listener interface by turning each logger callback into a JSON message
 * for a Unity method. The four callbacks differ only in the method name they use and the extra key
 * they add. send builds every message through the owning action and delivers it through
 * UnitySendMessageCallback. The method names are fixed once, when MethodNames is built from the
 * registration payload.
 */
package com.pridalio.android.unity.logger.action;

import com.pridalio.android.logger.LogEntry;
import com.pridalio.android.logger.filter.LogFilter2;
import com.pridalio.android.logger.m;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.UnitySendMessageCallback;
import com.pridalio.android.unity.logger.LogEventJson;
import com.pridalio.android.unity.logger.LoggerInfoJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes the logger's events to Unity, each to the method named for it in the setLoggerListener
 * payload, as a message of that call's transaction with the record under "log" (and "filter" or
 * "error").
 */
public class UnityLoggerListener implements m {
    private final UnityAction action;
    private final MethodNames names;

    public UnityLoggerListener(UnityAction action, MethodNames names) {
        this.action = action;
        this.names = names;
    }

    @Override
    public void a(LogEntry entry, Exception exception) {
        // String.valueOf keeps a null exception message from failing; it is sent as the text
        // "null".
        send(names.onError, entry, "error", String.valueOf(exception.getMessage()));
    }

    @Override
    public void b(LogEntry entry) {
        send(names.onSave, entry, null, null);
    }

    @Override
    public void a(LogEntry entry, LogFilter2 filter) {
        // The filter is added in LoggerInfoJson's JSON form under "filter".
        send(names.onFilter, entry, "filter", LoggerInfoJson.toJson(filter));
    }

    @Override
    public void a(LogEntry entry) {
        send(names.onSuccess, entry, null, null);
    }

    private void send(String method, LogEntry entry, String key, Object value) {
        NativeMessage.Builder builder = NativeMessage.newBuilder(action)
                .put("log", LogEventJson.toJson(entry));
        // Save and success events pass a null key, so their messages carry only "log".
        if (key != null) {
            builder.put(key, value);
        }
        // The single-argument callback sends the message to the plugin's default GameObject, not
        // to a callback named in a request.
        new UnitySendMessageCallback(method).onCallback(builder.build().toString());
    }

    /**
     * The Unity method names: payload keys "onSuccess", "onFilter", "onSave" and "onError".
     */
    public static class MethodNames {
        final String onSuccess;
        final String onFilter;
        final String onSave;
        final String onError;

        /**
         * getString throws JSONException when any of the four keys is missing, so a MethodNames
         * object is never built with only some of the names.
         */
        public MethodNames(JSONObject payload) throws JSONException {
            onSuccess = payload.getString("onSuccess");
            onFilter = payload.getString("onFilter");
            onSave = payload.getString("onSave");
            onError = payload.getString("onError");
        }
    }
}
