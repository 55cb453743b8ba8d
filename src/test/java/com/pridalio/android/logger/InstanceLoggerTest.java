/*
 * Checks that log entries that can't be sent are kept in files under the app's files dir and sent
 * later. The host property first points at a port nothing listens on, then at LogServerStandIn. An
 * Events instance records what the listener hears, and the per-key directory is checked for stored
 * batches. The test is declared to expect an IllegalStateException.
 */
package com.pridalio.android.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.api.LogUrlFactory;
import com.pridalio.android.stubs.LogServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InstanceLoggerTest {
    private final LogServerStandIn server = new LogServerStandIn();

    public InstanceLoggerTest() throws Exception {
    }

    @After
    public void tearDown() {
        server.stop();
        // The host is a system property shared by every test, so it is cleared after each one.
        System.clearProperty(LogUrlFactory.HOSTS_PROPERTY);
    }

    @Test(expected = IllegalStateException.class)
    public void unsentLogsAreStoredAndGoOutAfterTheNextSend() throws Exception {
        // Binds a free port and closes it right away, leaving a URL where nothing listens, so the
        // first send cannot succeed.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(LogUrlFactory.HOSTS_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        }
        Context context = RuntimeEnvironment.getApplication();
        g config = new g.a_2().b("instance-key").a(ServiceZone.ALPHA).a();
        e logger = i.a().a(context, config);
        assertTrue(i.a().b("instance-key"));
        assertSame(logger, i.a().a("instance-key"));
        Events events = new Events();
        logger.setListener(events);

        logger.e("GAME", "first", Collections.singletonMap("round", "1"));
        // The first entry couldn't be sent, so the listener reports it as saved.
        assertEquals("saved first", events.next());
        File dir = new File(context.getFilesDir(), "toast/logger/instance-key");
        // Exactly one .tlog batch sits in the directory named after the instance key.
        assertEquals(1, dir.list((d, name) -> name.endsWith(".tlog")).length);

        System.setProperty(LogUrlFactory.HOSTS_PROPERTY, server.getUrl());
        logger.b("GAME", "second", null);
        assertEquals("sent second", events.next());
        // The new entry is reported sent first, then the stored one.
        assertEquals("sent first", events.next());
        assertEquals("second", server.takeRecord(5000).getString("body"));
        // The stored entry keeps its extra field round with the value "1".
        assertEquals("1", server.takeRecord(5000).getString("round"));
        // Polls up to 50 times at 100 ms, about 5 seconds, until the directory is empty.
        for (int n = 0; n < 50 && dir.list().length > 0; n++) {
            Thread.sleep(100); // the batch is deleted just after its records are reported sent
        }
        assertEquals(0, dir.list().length);

        // The test passes only if an IllegalStateException escapes; this last call repeats the
        // earlier one with the same configuration.
        i.a().a(context, config);
    }
}
