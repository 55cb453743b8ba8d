package com.pridalio.android.gamebase.launching.data;

import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.ValueObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Client settings from launching: the remote settings forced on the SDK, the core indicator and
 * the stability report settings.
 */
public class LaunchingTcgbClient extends ValueObject {
    Map<String, Object> forceRemoteSettings = new HashMap<>();
    LaunchingInnerCommonIndicator innerCommonIndicator;
    LaunchingStability stability;

    public ForceRemoteSettings getForceRemoteSettings() {
        // A new wrapper on each call over the same map, so it always shows the map's current
        // contents.
        return new ForceRemoteSettings(forceRemoteSettings);
    }

    public LaunchingInnerCommonIndicator getInnerCommonIndicator() {
        return innerCommonIndicator;
    }

    public LaunchingStability getStability() {
        return stability;
    }

    /**
     * Keeps every key the server sent, so its JSON is the whole settings object; the log policy is
     * read from its "log" entry.
     */
    public static final class ForceRemoteSettings extends ValueObject {
        /**
         * transient keeps the map out of the default serialization. toJsonString writes the map
         * itself, so the JSON has the server's keys and not a wrapper field.
         */
        private final transient Map<String, Object> values;

        ForceRemoteSettings(Map<String, Object> values) {
            this.values = values;
        }

        public Log getLog() {
            Object log = values == null ? null : values.get("log");
            // A missing or non-object "log" entry, or no map at all, gives a Log over an empty
            // map. Its getters then return null instead of throwing.
            return new Log(log instanceof Map ? (Map<?, ?>) log : new HashMap<>());
        }

        @Override
        public String toJsonString() {
            return JsonUtil.toJson(values);
        }
    }

    /**
     * The log policy (OFF, ON or SDK) and why it was set; null when absent.
     */
    public static final class Log {
        private final Map<?, ?> values;

        Log(Map<?, ?> values) {
            this.values = values;
        }

        public String getPolicy() {
            return (String) values.get("policy");
        }

        public String getReason() {
            return (String) values.get("reason");
        }
    }
}
