/*
 * Checks where ConsoleSettings takes its values from. It uses the console on the local server when
 * that answers, else what an earlier load saved in preferences, else built-in defaults for a key
 * never seen. Each source reports its own name, so the test reads the chosen source from getName.
 */
package com.pridalio.android.logger.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.Events;
import com.pridalio.android.logger.LogLevel;
import com.pridalio.android.logger.ToastPushApi;
import com.pridalio.android.logger.api.LogUrlFactory;
import com.pridalio.android.stubs.LogServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class ConsoleSettingsTest {
    private final LogServerStandIn server = new LogServerStandIn();

    public ConsoleSettingsTest() throws Exception {
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(LogUrlFactory.HOSTS_PROPERTY);
    }

    /**
     * Each call builds a fresh ConsoleSettings and runs load on a new single-thread executor.
     * get() blocks until load finishes and rethrows any failure inside it wrapped in an
     * ExecutionException.
     */
    private static Settings2 load(String appKey) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Settings2 settings = new ConsoleSettings();
        Executors.newSingleThreadExecutor().submit(() ->
                settings.load(context, ToastPushApi.V1, ServiceZone.REAL, appKey)).get();
        return settings;
    }

    @Test
    public void settingsComeFromTheConsoleElseThePreferencesElseTheDefaults() throws Exception {
        System.setProperty(LogUrlFactory.HOSTS_PROPERTY, server.getUrl());
        server.putSettings("settings-key", Events.settings("WARN"));

        Settings2 console = load("settings-key");
        assertEquals("Console", console.getName());
        assertEquals(LogLevel.WARN, console.getLogLevel());
        assertEquals(Collections.singletonList("SPAM"), console.getLogTypes());
        assertEquals(3L, console.getDuplicateLogExpireTime());

        // With the server stopped the console cannot answer, so the same key falls back to what
        // the first load stored.
        server.stop();
        Settings2 saved = load("settings-key");
        assertEquals("Preferences", saved.getName());
        assertEquals(LogLevel.WARN, saved.getLogLevel());
        assertTrue(saved.isDuplicateLogFilterEnabled());

        // A key with nothing saved and no console gets the defaults, which leave the log level
        // filter off.
        Settings2 defaults = load("unknown-key");
        assertEquals("Default", defaults.getName());
        assertFalse(defaults.isLogLevelFilterEnabled());
    }
}
