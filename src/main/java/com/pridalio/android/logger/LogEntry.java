/*
 * Builds a log record whose common fields sit in one map under their wire names. createTime is
 * stamped when build() runs, and the transaction id is random unless one is given. User fields go
 * into a separate map, and toMap() merges both into the sent form. Subclasses can copy an entry
 * and add fields through putField.
 */
package com.pridalio.android.logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One log record: its common fields (type, level, message, create time, transaction id) keyed by
 * their wire names, plus the user fields. Stored in .tlog files and sent to the log collector.
 */
public class LogEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    private final HashMap<String, Object> fields;
    /**
     * Null until some non-null user fields are set; toMap then leaves out _userFields.
     */
    private HashMap<String, Object> userFields;

    private LogEntry(Builder builder) {
        fields = new HashMap<>();
        fields.put("logType", builder.logType);
        fields.put("logLevel", builder.logLevel);
        fields.put("body", builder.message);
        // Stamped when build() runs, not when the Builder was made.
        fields.put("createTime", System.currentTimeMillis());
        fields.put("transactionID", builder.transactionId);
        setUserFields(builder.userFields);
    }

    /**
     * Both maps are copied shallowly: the values inside them are shared with the source entry.
     */
    protected LogEntry(LogEntry entry) {
        fields = new HashMap<>(entry.fields);
        setUserFields(entry.userFields);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    protected void putField(String key, Object value) {
        fields.put(key, value);
    }

    public String getType() {
        return (String) fields.get("logType");
    }

    public LogLevel getLevel() {
        return (LogLevel) fields.get("logLevel");
    }

    public String getMessage() {
        return (String) fields.get("body");
    }

    public long getCreateTime() {
        // The cast and unboxing rely on createTime holding a Long, which both constructors put
        // there.
        return (Long) fields.get("createTime");
    }

    public String getTransactionId() {
        return (String) fields.get("transactionID");
    }

    public Map<String, Object> getUserFields() {
        return userFields;
    }

    /**
     * Adds the fields to the user fields; a null map changes nothing.
     */
    public void setUserFields(Map<String, ?> userFields) {
        if (userFields == null) {
            return;
        }
        // Later calls merge into the map: equal keys are overwritten and others accumulate. For
        // example, {a=1} then {a=2, b=3} gives {a=2, b=3}.
        if (this.userFields == null) {
            this.userFields = new HashMap<>();
        }
        this.userFields.putAll(userFields);
    }

    /**
     * The record as sent: the level by name; the user fields under "_userFields", which the
     * request flattens into the record.
     */
    Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>(fields);
        // Puts the level's name in place of the enum, so the map holds plain values; a missing
        // level becomes null.
        map.put("logLevel", getLevel() != null ? getLevel().getName() : null);
        if (userFields != null) {
            map.put("_userFields", userFields);
        }
        return map;
    }

    @Override
    public String toString() {
        return toMap().toString();
    }

    public static class Builder {
        private String logType = "NORMAL";
        private LogLevel logLevel;
        private String message;
        /**
         * Drawn once per Builder, so entries built from the same Builder share one id.
         */
        private String transactionId = UUID.randomUUID().toString();
        private Map<String, ?> userFields;

        public Builder setLogType(String logType) {
            // A null or empty type keeps "NORMAL".
            if (logType != null && !logType.isEmpty()) {
                this.logType = logType;
            }
            return this;
        }

        public Builder setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            // A null or empty id keeps the random one.
            if (transactionId != null && !transactionId.isEmpty()) {
                this.transactionId = transactionId;
            }
            return this;
        }

        public Builder setUserFields(Map<String, ?> userFields) {
            // Kept by reference and copied into the entry only at build().
            this.userFields = userFields;
            return this;
        }

        public LogEntry build() {
            return new LogEntry(this);
        }
    }
}
