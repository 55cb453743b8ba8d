package com.pridalio.android.logger;

import android.util.Log;

import java.util.Locale;

/**
 * Level of a log, from VERBOSE up to FATAL; its priority is the matching logcat priority.
 */
public enum LogLevel {
    /**
     * Declared in rising priority; FATAL takes logcat's ASSERT, the highest logcat priority.
     */
    VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR),
    FATAL(Log.ASSERT);

    /**
     * The level of settings that name none.
     */
    public static final LogLevel DEFAULT = DEBUG;
    /**
     * The level used when a given name is no level.
     */
    public static final LogLevel FALLBACK = DEBUG;

    private final int priority;

    LogLevel(int priority) {
        this.priority = priority;
    }

    public String getName() {
        return name();
    }

    public String getLevelName() {
        return name();
    }

    public int priority() {
        return priority;
    }

    public boolean isLowerThan(LogLevel other) {
        // Strict, so a level is never lower than itself; e.g. VERBOSE.isLowerThan(DEBUG) is true.
        return priority < other.priority;
    }

    /**
     * The level named {@code name} (any case), or {@code fallback} when none has that name.
     */
    public static LogLevel fromString(String name, LogLevel fallback) {
        if (name != null) {
            try {
                // Trims and upper-cases in the root locale, so " warn " gives WARN under any
                // device locale.
                return valueOf(name.trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                return fallback;
            }
        }
        return fallback;
    }
}
