package com.pridalio.android.logger;

import android.content.Context;
import android.text.TextUtils;

import com.pridalio.android.DebugConfig;
import com.pridalio.android.crash.CrashLogSender;
import com.pridalio.android.crash.CrashReporter;
import com.pridalio.android.crash.DefaultReportFormatter;
import com.pridalio.android.crash.SystemInfoCollector;
import com.pridalio.android.crash.UserFieldsProvider;
import com.pridalio.android.crash.state.ActivityState;
import com.pridalio.android.logger.settings.ConsoleSettings;

/**
 * The main logger: initialized with an app key (settings from the console), and with the crash
 * flag on, it installs the crash reporter, which sends each uncaught exception as a crash record.
 */
public final class j {
    /**
     * Volatile: written under the class lock, read without it from any thread.
     */
    private static volatile e logger;
    private static CrashLogSender crashLogSender;

    private j() {
    }

    /**
     * Initializes (or sets up anew) the main logger.
     *
     * @throws IllegalArgumentException if the app key is empty
     * @throws IllegalStateException if the core is not initialized, so there is no context
     */
    public static synchronized void a(l config) {
        if (TextUtils.isEmpty(config.getAppKey())) {
            throw new IllegalArgumentException("App key cannot be null or empty.");
        }
        Context context = DebugConfig.getContext();
        if (context == null) {
            throw new IllegalStateException("The core is not initialized.");
        }
        // Each call makes a new logger and replaces the old one for later calls; records already
        // queued stay with the old one.
        e main = new e(context, new g.a_2().b(config.getAppKey()).a(config.getServiceZone())
                .a(new ConsoleSettings()).a());
        // Installed once per process; a later call with the flag off leaves the reporter in place.
        if (config.isCrashReporterEnabled() && crashLogSender == null) {
            // Reads the field at crash time, so a crash record goes to whichever logger is current
            // then.
            crashLogSender = new CrashLogSender(entry -> logger.a(entry), new ActivityState(context));
            CrashReporter.create(new DefaultReportFormatter(new SystemInfoCollector(context)),
                    crashLogSender).start();
        }
        // Every new logger shares the one crash sender; null if the reporter was never enabled.
        main.crashLogSender = crashLogSender;
        // Published last, so a thread that sees the new logger also sees its crash sender.
        logger = main;
    }

    /** Whether the main logger is initialized. */
    public static boolean a() {
        return logger != null;
    }

    /** Logs a record (a crash record too) through the main logger. */
    public static void a(LogEntry entry) {
        if (logger != null) {
            logger.a(entry);
        }
    }

    /** Sets a user field sent with every later record. */
    public static void a(String key, Object value) {
        if (logger != null) {
            logger.a(key, value);
        }
    }

    public static void a(m listener) {
        // A listener set before initialization is dropped, and a logger set up anew starts with
        // none.
        if (logger != null) {
            logger.setListener(listener);
        }
    }

    /** Gives the user fields added to crash records. */
    public static void a(UserFieldsProvider provider) {
        // Dropped if the crash reporter was never enabled.
        if (crashLogSender != null) {
            crashLogSender.setUserFieldsProvider(provider);
        }
    }
}
