/*
 * Robolectric tests checking that analytics calls from the SDK reach the fake tracking server only
 * once a user is logged in. setUp starts the shared test harness, registers a guest provider,
 * installs the auth and tracking APIs on the same fake server, and initializes the SDK. The SDK
 * sends its calls asynchronously, so the tests poll the server's state with waitFor before
 * asserting.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pridalio.android.gamebase.analytics.data.GameUserData;
import com.pridalio.android.gamebase.analytics.data.LevelUpData;
import com.pridalio.stubs.gateway.AuthApis;
import com.pridalio.stubs.gateway.TrackingApis;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamebaseAnalyticsTest {
    private GamebaseTestSupport support;
    private TrackingApis tracking;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        support = GamebaseTestSupport.start();
        support.app.idPs.put("guest", Collections.singletonMap("clientId", "guest-client"));
        // The tracking APIs are installed with the auth APIs, so one fake server answers both the
        // guest login and the tracking calls.
        tracking = TrackingApis.install(support.server, AuthApis.install(support.server));
        activity = support.initialize();
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    @Test
    public void levelUpAndUserDataReachTheServerWithTheUserLevel() throws Exception {
        GamebaseTestSupport.Result<Object> login = new GamebaseTestSupport.Result<>();
        Gamebase.login(activity, "guest", login::set);
        // The level-up below is sent for a logged-in user, so the login must have ended without an
        // error.
        assertNull(login.await().error);
        String userId = Gamebase.getUserID();

        // A level-up before any user data makes the user data from its level.
        Gamebase.Analytics.traceLevelUp(new LevelUpData(5, 1700000000000L));
        GamebaseTestSupport.waitFor(() -> tracking.getUser(userId) != null);
        JSONObject levelUp = tracking.getUser(userId).levelUps.get(0);
        assertEquals(5, levelUp.getInt("userLevel"));
        assertEquals(1700000000000L, levelUp.getLong("levelUp"));
        // No setGameUserData ran yet, so this level can only have come from the level-up data.
        assertEquals(5, tracking.getUser(userId).userMetaData.getInt("userLevel"));

        GameUserData data = new GameUserData(6);
        data.channelId = "ch-1";
        Gamebase.Analytics.setGameUserData(data);
        // The update to level 6 replaces the level 5 taken from the level-up, and the channel
        // check below relies on that same update.
        GamebaseTestSupport.waitFor(() -> tracking.getUser(userId).userMetaData.getInt("userLevel") == 6);
        assertEquals("ch-1", tracking.getUser(userId).userMetaData.getString("channelId"));
    }

    @Test
    public void nothingIsSentBeforeLogin() throws Exception {
        Gamebase.Analytics.setGameUserData(new GameUserData(3));
        Gamebase.Analytics.traceLevelUp(new LevelUpData(4, 1L));
        // The condition holds at once, so this waits on no state of its own; the checks below then
        // look for calls that must never have been made.
        GamebaseTestSupport.waitFor(() -> true);
        assertTrue(support.server.getCalls("tracking", "setGameUserData").isEmpty());
        assertTrue(support.server.getCalls("tracking", "setLevelUpData").isEmpty());
    }
}
