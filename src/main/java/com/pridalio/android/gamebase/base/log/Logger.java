/*
 * Every public method funnels into one private log routine. That routine drops messages below a
 * level any thread may change, adds the prefix registered for the "LogCat" output, and writes
 * through Log.println. The prefix map is guarded by the class lock: setMessagePrefix takes it as a
 * synchronized static method, and log takes it explicitly.
 */
package com.pridalio.android.gamebase.base.log;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's log output: a message is written to logcat only when its priority reaches the log
 * level (2 = everything, 5 = warnings and errors only).
 */
public final class Logger {
    /**
     * Volatile, so a level set on one thread is seen by other threads without locking. The WARN
     * default drops verbose, debug and info.
     */
    private static volatile int logLevel = Log.WARN;
    /**
     * A plain HashMap, so each access holds the Logger.class lock.
     */
    private static final Map<String, String> messagePrefixes = new HashMap<>();

    private Logger() {
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * Sets the prefix put before each message written to the named output ("LogCat").
     */
    public static synchronized void setMessagePrefix(String output, String prefix) {
        messagePrefixes.put(output, prefix);
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        log(Log.DEBUG, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    private static void log(int priority, String tag, String msg, Throwable tr) {
        // Example: a level of INFO (4) drops DEBUG (3) and keeps WARN (5). Any level above ERROR
        // (6) silences everything.
        if (priority < logLevel) {
            return;
        }
        String prefix;
        // This is the same lock that the synchronized static setMessagePrefix holds.
        synchronized (Logger.class) {
            prefix = messagePrefixes.get("LogCat");
        }
        // A null msg prints as "null" in both branches. With prefix "Game", "started" becomes
        // "[Game] started".
        String text = (prefix == null || prefix.isEmpty()) ? String.valueOf(msg) : "[" + prefix + "] " + msg;
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, tag, text);
    }
}
