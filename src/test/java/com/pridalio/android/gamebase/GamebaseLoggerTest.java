/*
 * Tests the Gamebase.Logger calls end to end against a log collector running in the test process.
 * Each test puts the collector's URL into LogUrlFactory.HOSTS_PROPERTY and clears it afterwards.
 * One test logs once at each of five levels and matches every record's level, body, user field and
 * custom fields against the listener's onSuccess callbacks, in call order. The other test passes
 * an uncaught exception to the default handler and checks the crash record and the handing on to
 * the earlier handler. take() skips records for other app keys, because stability records from
 * other tests may reach the same collector.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration;
import com.pridalio.android.gamebase.toastlogger.data.LogEntry;
import com.pridalio.android.gamebase.toastlogger.data.LogFilter;
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener;
import com.pridalio.android.logger.api.LogUrlFactory;
import com.pridalio.android.stubs.LogServerStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GamebaseLoggerTest {
    /**
     * A new collector per test instance; the constructor declares throws Exception for this
     * initializer.
     */
    private final LogServerStandIn server = new LogServerStandIn();

    public GamebaseLoggerTest() throws Exception {
    }

    @Before
    public void setUp() {
        System.setProperty(LogUrlFactory.HOSTS_PROPERTY, server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(LogUrlFactory.HOSTS_PROPERTY);
    }

    /** The next record for the app key: the stability records stored by earlier tests may come first. */
    private JSONObject take(String appKey) throws Exception {
        // Each takeRecord waits with a 5000 timeout. Records for other app keys are discarded, and
        // a null record ends the loop with an AssertionError.
        for (JSONObject record = server.takeRecord(5000); record != null; record = server.takeRecord(5000)) {
            if (appKey.equals(record.getString("appKey"))) {
                return record;
            }
        }
        throw new AssertionError("no record for " + appKey);
    }

    @Test
    public void logsAtEachLevelReachTheCollectorWithTheUserFieldAndTheListenerHearsThem() throws Exception {
        Gamebase.Logger.initialize(RuntimeEnvironment.getApplication(),
                LoggerConfiguration.newBuilder("gb-logger", false).build());
        BlockingQueue<String> heard = new LinkedBlockingQueue<>();
        // Each callback becomes a string in heard; onSave adds nothing, so only success, filter
        // and error callbacks can appear.
        Gamebase.Logger.setLoggerListener(new LoggerListener() {
            @Override
            public void onSave(LogEntry logEntry) {
            }

            @Override
            public void onFilter(LogEntry logEntry, LogFilter logFilter) {
                heard.add("filtered " + logEntry.getLogMessage());
            }

            @Override
            public void onSuccess(LogEntry logEntry) {
                heard.add(logEntry.getLogLevel().getName() + " " + logEntry.getLogMessage());
            }

            @Override
            public void onError(LogEntry logEntry, GamebaseException exception) {
                heard.add("error " + logEntry.getLogMessage());
            }
        });
        Gamebase.Logger.setUserField("server", "s1");
        Map<String, String> fields = new HashMap<>();
        fields.put("stage", "3");
        // A null value and a null key, to check how the custom fields treat each.
        fields.put("note", null);
        fields.put(null, "dropped");

        // Format arguments are applied: "debug %d" with 1 gives "debug 1", and "error %s" with "x"
        // gives "error x".
        Gamebase.Logger.debug("debug %d", 1);
        Gamebase.Logger.info("info");
        Gamebase.Logger.warn("warn", fields);
        Gamebase.Logger.error("error %s", "x");
        Gamebase.Logger.fatal("fatal");

        // One record per level is expected in call order, each matched by a heard entry of the
        // form "LEVEL body".
        String[][] expected = {{"DEBUG", "debug 1"}, {"INFO", "info"}, {"WARN", "warn"},
                {"ERROR", "error x"}, {"FATAL", "fatal"}};
        for (String[] log : expected) {
            JSONObject record = take("gb-logger");
            assertEquals(log[0], record.getString("logLevel"));
            assertEquals(log[1], record.getString("body"));
            // The user field set before logging must be on every record.
            assertEquals("s1", record.getString("server"));
            assertEquals(log[0] + " " + log[1], heard.poll(5, TimeUnit.SECONDS));
            if (log[0].equals("WARN")) {
                // The custom fields, a null value as "null" and the null key dropped.
                assertEquals("3", record.getString("stage"));
                assertEquals("null", record.getString("note"));
                assertEquals(false, record.toString().contains("dropped"));
            }
        }
        // poll(0) returns at once; null means there was no sixth callback, so no log was filtered
        // or failed.
        assertEquals(null, heard.poll(0, TimeUnit.SECONDS));
    }

    @Test
    public void aCrashRecordCarriesTheCrashListenersUserFields() throws Exception {
        // The crash reporter is installed once per process; this test's logger installs its own.
        ReflectionHelpers.setStaticField(com.pridalio.android.logger.j.class, "crashLogSender", null);
        // The real default handler is saved here and restored in finally, so later tests are
        // unaffected.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> previous = new AtomicReference<>();
        // This recording handler is the default when the logger initializes; assertSame later
        // shows the crash was passed on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> previous.set(ex));
        try {
            Gamebase.Logger.initialize(RuntimeEnvironment.getApplication(),
                    LoggerConfiguration.newBuilder("gb-crash", true).build());
            // The crash listener's map must appear on the crash record as fields.
            Gamebase.Logger.setCrashListener(() -> Collections.singletonMap("scene", "boss"));

            IllegalStateException crash = new IllegalStateException("boom");
            // Calls the handler that is now the default directly on the test thread instead of
            // throwing, so the test keeps running.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            assertSame(crash, previous.get());
            JSONObject record = take("gb-crash");
            assertEquals("FATAL", record.getString("logLevel"));
            assertEquals("boss", record.getString("scene"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
