package com.pridalio.android.logger;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The instance loggers of the process, one per app key (project key).
 */
public final class i {
    private static final i INSTANCE = new i();

    /**
     * Lookups need no lock; creation is synchronized, so two callers cannot both pass the check
     * and make two loggers for one key.
     */
    private final Map<String, e> loggers = new ConcurrentHashMap<>();

    private i() {
    }

    public static i a() {
        return INSTANCE;
    }

    /** Whether a logger exists for the key. */
    public boolean b(String appKey) {
        return loggers.containsKey(appKey);
    }

    /** The logger for the key, or null. */
    public e a(String appKey) {
        return loggers.get(appKey);
    }

    /**
     * Creates the logger for the configuration's key.
     *
     * @throws IllegalStateException if the key has a logger already
     */
    public synchronized e a(Context context, g config) {
        // Nothing removes a logger, so each key gets one per process.
        if (loggers.containsKey(config.getAppKey())) {
            throw new IllegalStateException("A logger for " + config.getAppKey() + " exists already.");
        }
        e logger = new e(context, config);
        loggers.put(config.getAppKey(), logger);
        return logger;
    }
}
