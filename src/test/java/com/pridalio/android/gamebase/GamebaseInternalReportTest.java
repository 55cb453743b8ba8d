/*
 * Checks the stability records that Gamebase's internal report sends to a log collector running in
 * the test process. The collector's URL goes into the LogUrlFactory.HOSTS_PROPERTY system property
 * before the support server starts. Each test triggers one reportable case, then take() reads
 * records until one has the expected field value. The cases are a failed login, a failed
 * initialize, a push adapter validation failure, and a successful login under the launching info's
 * stability settings. The assertions show which app key and log level apply: those of
 * res/raw/defaultstability when launching gives no settings, and those of the launching info when
 * it does.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.logger.api.LogUrlFactory;
import com.pridalio.android.stubs.LogServerStandIn;
import com.pridalio.stubs.gateway.AuthApis;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GamebaseInternalReportTest {
    /**
     * A field initializer, so JUnit's fresh instance per test gets its own collector; tearDown
     * stops it.
     */
    private final LogServerStandIn collector = new LogServerStandIn();
    private GamebaseTestSupport support;

    /**
     * The constructor must declare throws Exception, because the collector's field initializer
     * runs as part of it.
     */
    public GamebaseInternalReportTest() throws Exception {
    }

    @Before
    public void setUp() throws Exception {
        // Set before the support server starts and cleared in tearDown, so later tests do not
        // inherit this collector's URL.
        System.setProperty(LogUrlFactory.HOSTS_PROPERTY, collector.getUrl());
        support = GamebaseTestSupport.start();
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
        collector.stop();
        System.clearProperty(LogUrlFactory.HOSTS_PROPERTY);
    }

    /** The next record with the field's value: records stored by earlier tests' reports may come first. */
    private JSONObject take(String field, String value) throws Exception {
        // Each takeRecord waits with a 10000 timeout. Records with another value are discarded,
        // and a null record ends the loop with an AssertionError.
        for (JSONObject record = collector.takeRecord(10000); record != null; record = collector.takeRecord(10000)) {
            if (value.equals(record.optString(field))) {
                return record;
            }
        }
        throw new AssertionError("no record with " + field + " " + value);
    }

    @Test
    public void aFailedLoginSendsAStabilityRecordByTheDefaultStability() throws Exception {
        Activity activity = support.initialize();
        // An IdP that the launching info gives no settings for.
        GamebaseTestSupport.Result<AuthToken> login = new GamebaseTestSupport.Result<>();
        // An IdP with no settings makes the login fail with 3202.
        Gamebase.login(activity, "nosuchidp", login::set);
        // await fills login itself, so the error is read from login on the next line.
        login.await();
        assertEquals(3202, login.error.getCode());

        // res/raw/defaultstability: the report's app key, and WARN and above.
        JSONObject record = take("GBStabilityCode", "GB_AUTH_LOGIN_FAILED");
        assertEquals("gamebase-stability", record.getString("appKey"));
        assertEquals("ERROR", record.getString("logLevel"));
        assertEquals("Auth", record.getString("logType"));
        assertEquals("GB_AUTH_LOGIN_FAILED", record.getString("body"));
        assertEquals("3202", record.getString("GBErrorCode"));
        assertEquals("nosuchidp", record.getString("GBLoginIDP"));
    }

    @Test
    public void aFailedInitializeIsReportedByAReportOfItsOwn() throws Exception {
        // As in a new process: no report from an earlier initialize.
        ReflectionHelpers.setField(ComponentRegistry.getInstance(), "internalReport", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An app id unknown to the server makes initialize fail.
        GamebaseTestSupport.Result<LaunchingInfo> result =
            GamebaseTestSupport.initialize(activity, GamebaseTestSupport.configuration("unknown-app"));
        assertNotNull(result.error);

        JSONObject record = take("GBStabilityCode", "GB_INIT_FAILED_MULTIPLE_TIMES");
        assertEquals("gamebase-stability", record.getString("appKey"));
        assertEquals("WARN", record.getString("logLevel"));
        // The record's code must equal whatever code the failed initialize returned, compared as a
        // string.
        assertEquals(String.valueOf(result.error.getCode()), record.getString("GBErrorCode"));
    }

    @Test
    public void aPushAdapterFailingItsValidationSendsAWrongUsageRecord() throws Exception {
        Bundle metaData = new Bundle();
        // The meta-data asks the push adapter check to validate two resource names; the expected
        // error log reports fcm_sender_id as undefined.
        metaData.putString("com.gamebase.sdk.push.firebase.resources_validate", "toast_push_default_channel_name,fcm_sender_id");
        Context context = RuntimeEnvironment.getApplication();
        // The application's meta-data is replaced in the package info before initialize reads it.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
            .applicationInfo.metaData = metaData;

        support.initialize();

        JSONObject record = take("GBFunctionName", "Check Push Adapter Validate");
        assertEquals("GB_COMMON_WRONG_USAGE", record.getString("body"));
        assertEquals("Gamebase error (5999). While using the Push-FCM module, the 'fcm_sender_id' value is not defined.",
            record.getString("GBErrorLog"));
    }

    @Test
    public void theLaunchingsStabilityStandsBeforeTheDefaultOne() throws Exception {
        // This test needs a guest login, so it installs AuthApis and the guest IdP itself.
        AuthApis.install(support.server);
        support.app.idPs.put("guest", Collections.<String, Object>singletonMap("clientId", "guest-client"));
        Map<String, Object> stability = new HashMap<>();
        stability.put("appKey", "launching-stability");
        stability.put("appKeyVersion", 2);
        stability.put("useFlag", true);
        stability.put("logLevel", "INFO");
        // Launching stability with its own app key, INFO level and version 2; the record must
        // carry that version as the string "2".
        support.app.stability = stability;
        Activity activity = support.initialize();

        GamebaseTestSupport.Result<AuthToken> login = new GamebaseTestSupport.Result<>();
        Gamebase.login(activity, "guest", login::set);
        assertNull(login.await().error);

        // A success is an INFO record: under the default's ERROR it would not be sent.
        JSONObject record = take("GBStabilityCode", "GB_AUTH_LOGIN_SUCCESS");
        assertEquals("launching-stability", record.getString("appKey"));
        assertEquals("INFO", record.getString("logLevel"));
        assertEquals("2", record.getString("GBInternalReportVersion"));
    }
}
