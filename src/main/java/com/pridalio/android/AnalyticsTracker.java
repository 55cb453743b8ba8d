/*
 * All callers share one tracker. track renders the payload as JSON, or as its plain string form
 * when the JSON conversion throws. It then prints the event and the payload on one logcat line at
 * the level's priority.
 */
package com.pridalio.android;

import android.content.Context;
import android.util.Log;

import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.util.JsonHelper;

import java.util.Map;

import org.json.JSONException;

/**
 * Writes the modules' diagnostic events as logcat lines, tagged with the tracker's name.
 */
public final class AnalyticsTracker {
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    private AnalyticsTracker() {
    }

    /**
     * The context is not used, and every call returns the same instance.
     */
    public static AnalyticsTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void track(String name, LogLevel level, String event, Map<String, Object> payload) {
        String data;
        try {
            data = String.valueOf(new JsonHelper(payload).toJson());
        } catch (JSONException e) {
            // The event is still logged, with the payload's plain string form in place of JSON.
            data = String.valueOf(payload);
        }
        Log.println(level.priority(), name, event + " " + data);
    }
}
