package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamebaseInitializeTest {
    private GamebaseTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = GamebaseTestSupport.start();
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    @Test
    public void initializeEndsWithTheLaunchingInfoOfTheGateway() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GamebaseTestSupport.Result<LaunchingInfo> result =
            GamebaseTestSupport.initialize(activity, GamebaseTestSupport.configuration(GamebaseTestSupport.APP_ID));

        assertNull(result.error);
        assertEquals(200, result.data.getStatus().getCode());
        assertEquals("test-iap-key", result.data.getAppKey("iap"));
        assertTrue(Gamebase.isInitialized());
        assertEquals(1, support.server.getCalls("launching", "getLaunching").size());
    }
}
