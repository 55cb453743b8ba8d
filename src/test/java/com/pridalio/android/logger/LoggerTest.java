/*
 * Runs the main logger end to end under Robolectric against LogServerStandIn, which serves console
 * settings for the app key. Entries of each level go through the filters, and each outcome is read
 * back in order from an Events listener; each sent entry is also read back as a record the server
 * received. A second part calls the installed default uncaught exception handler directly and
 * checks that it sends the crash with its dump and passes the exception on to the handler set
 * before it. The hosts system property points the logging URLs at the server for the whole JVM.
 */
package com.pridalio.android.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.pridalio.android.DebugConfig;
import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.api.LogUrlFactory;
import com.pridalio.android.stubs.LogServerStandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    private final LogServerStandIn server = new LogServerStandIn();

    public LoggerTest() throws Exception {
    }

    @After
    public void tearDown() {
        server.stop();
        // The property is JVM-wide, so it is cleared here to keep later tests from sending to this
        // test's stopped server.
        System.clearProperty(LogUrlFactory.HOSTS_PROPERTY);
    }

    @Test
    public void mainLoggerFiltersSendsAndReportsCrashes() throws Exception {
        System.setProperty(LogUrlFactory.HOSTS_PROPERTY, server.getUrl());
        server.putSettings("main-key", Events.settings("INFO"));
        DebugConfig.initialize(RuntimeEnvironment.getApplication());
        AtomicReference<Throwable> previous = new AtomicReference<>();
        // The handler that was in place before is kept so it can be put back after the crash
        // check, and the one set next records the exception it is given.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> previous.set(ex));

        j.a(l.d().b("main-key").a(ServiceZone.REAL).a(true).a());
        Events events = new Events();
        j.a(events);
        j.a("user", "u1");
        j.a(() -> Collections.singletonMap("scene", "boss"));
        // DEBUG is below the console level INFO, so only the four later levels reach the server,
        // and every entry carries the field stage = 3.
        for (LogLevel level : new LogLevel[]{LogLevel.DEBUG, LogLevel.INFO, LogLevel.WARN,
                LogLevel.ERROR, LogLevel.FATAL}) {
            j.a(LogEntry.newBuilder().setLogLevel(level).setMessage(level.getName())
                    .setUserFields(Collections.singletonMap("stage", 3)).build());
        }
        Thread.sleep(50); // past a window taken as milliseconds, within the 3 s
        // A second WARN with the same message arrives inside the duplicate window and is dropped
        // by DuplicateLogFilter. The SPAM entry is dropped by LogTypeFilter, and the entry with no
        // level comes back as an error.
        j.a(LogEntry.newBuilder().setLogLevel(LogLevel.WARN).setMessage("WARN").build());
        j.a(LogEntry.newBuilder().setLogLevel(LogLevel.WARN).setLogType("SPAM").setMessage("ad").build());
        j.a(LogEntry.newBuilder().setMessage("no level").build());

        // Events come out in the order the entries were handed over. Each sent record also carries
        // the user field u1 set before logging, and entries that set no type are sent as NORMAL.
        assertEquals("filtered DEBUG LogLevelFilter", events.next());
        for (String level : new String[]{"INFO", "WARN", "ERROR", "FATAL"}) {
            assertEquals("sent " + level, events.next());
            JSONObject record = server.takeRecord(5000);
            assertEquals(level, record.getString("logLevel"));
            assertEquals("NORMAL", record.getString("logType"));
            assertEquals(3, record.getInt("stage"));
            assertEquals("u1", record.getString("user"));
        }
        assertEquals("filtered WARN DuplicateLogFilter", events.next());
        assertEquals("filtered ad LogTypeFilter", events.next());
        assertEquals("error no level", events.next());

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        IllegalStateException crash = new IllegalStateException("boom");
        long start = System.currentTimeMillis();
        // The handler must return within 5 s. The FATAL record it sends carries the scene field
        // from the provider registered before logging.
        handler.uncaughtException(Thread.currentThread(), crash);
        Thread.setDefaultUncaughtExceptionHandler(before);

        assertTrue(System.currentTimeMillis() - start < 5000);
        assertSame(crash, previous.get());
        JSONObject record = server.takeRecord(5000);
        assertEquals("FATAL", record.getString("logLevel"));
        assertEquals("CRASH_FROM_INACTIVATED_STATE", record.getString("logType"));
        assertEquals("java.lang.IllegalStateException: boom", record.getString("body"));
        assertEquals("boss", record.getString("scene"));
        // dmpData is Base64 text that includes a runtime memory section and stack frames from this
        // package's code.
        String dump = new String(Base64.decode(record.getString("dmpData"), Base64.NO_WRAP));
        assertTrue(dump.contains("[Runtime memory]") && dump.contains("at com.pridalio"));
        // No further record arrives within 100 ms, so the crash is sent once.
        assertNull(server.takeRecord(100));
    }
}
