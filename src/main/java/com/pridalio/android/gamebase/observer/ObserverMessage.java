package com.pridalio.android.gamebase.observer;

import java.util.Map;

/**
 * An observer update: its type ("network", "launching", "heartbeat") and its data (code, message
 * and, when set, data).
 */
public class ObserverMessage {
    public String type;
    /**
     * Values are untyped, so readers must cast each one to its expected type.
     */
    public Map<String, Object> data;

    public ObserverMessage(String type, Map<String, Object> data) {
        this.type = type;
        this.data = data;
    }
}
