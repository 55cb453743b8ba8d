/*
 * Keeps one process-wide registry that maps project keys to logger objects of type e, used by the
 * instance-logging actions. createLogger fills the map and getLogger reads from it by key. The map
 * is the only state, and it is shared through a lazily created singleton.
 */
package com.pridalio.android.unity.logger;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.settings.Settings2;

import com.pridalio.android.logger.g;
import com.pridalio.android.logger.i;
import com.pridalio.android.unity.core.UnityLog;

import java.util.HashMap;
import java.util.Map;

public class InstanceLoggerManager {

    private static final String TAG = "b";

    private Map<String, com.pridalio.android.logger.e> loggers;

    /**
     * Holder idiom: the instance is created when getInstance first touches this nested class.
     */
    private static class InstanceHolder {
        static final InstanceLoggerManager INSTANCE = new InstanceLoggerManager();
    }

    public static InstanceLoggerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private InstanceLoggerManager() {
        loggers = new HashMap<>();
    }

    public boolean createLogger(Context context, String projectKey, Settings2 setting,
            ServiceZone env) {
        // A key already in this map is refused rather than replaced.
        if (loggers.containsKey(projectKey)) {
            UnityLog.e(TAG, "there are already projectKey(" + projectKey + ")");
            return false;
        }

        // If i.a().b(projectKey) holds, the object from i.a().a(projectKey) is stored instead of
        // building a new config.
        if (i.a().b(projectKey)) {
            com.pridalio.android.logger.e logger = i.a().a(projectKey);
            loggers.put(projectKey, logger);
            return true;
        }

        g.a_2 builder = new g.a_2();
        builder.b(projectKey);
        builder.a(env);
        builder.a(setting);

        g config = builder.a();
        com.pridalio.android.logger.e logger = i.a().a(context, config);
        loggers.put(projectKey, logger);
        // The entry is stored even when the logger is null. A later call with the same key then
        // returns false from the first check, and getLogger returns null.
        return logger != null;
    }

    public com.pridalio.android.logger.e getLogger(String projectKey) {
        if (!loggers.containsKey(projectKey)) {
            return null;
        }

        return loggers.get(projectKey);
    }
}
