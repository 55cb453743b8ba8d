/*
 * Robolectric tests run Gamebase start-up against a stub gateway server that GamebaseTestSupport
 * starts before each test and stops after it. A test sets fields on support.app before
 * initializing to shape the gateway's reply, then checks the callback result, the dialogs and
 * pages the SDK opens, and the static getters. GatewayCall reads back the last launching request
 * the server recorded. Dialog tests click through click(), which also drains the main looper, so
 * follow-up work has run before the asserts.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.pridalio.android.gamebase.base.webview.WebViewActivity;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class GamebaseInitializeTest {
    private GamebaseTestSupport support;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        support = GamebaseTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    /**
     * Popups are enabled so that maintenance and update dialogs appear; "GG" is the store code
     * that Purchase.getStoreCode returns later.
     */
    private static GamebaseConfiguration withPopups() {
        return GamebaseConfiguration.newBuilder(GamebaseTestSupport.APP_ID, GamebaseTestSupport.APP_VERSION, "GG")
            .enablePopup(true).build();
    }

    @Test
    public void appStartActivatesTheSdkWithoutInitializingIt() {
        Context app = RuntimeEnvironment.getApplication();
        // The init provider is declared under this authority and runs at app start, so the context
        // is registered before any initialize call.
        ProviderInfo provider = app.getPackageManager().resolveContentProvider("com.pridalio.android.gamebase.initprovider", 0);
        assertEquals(GamebaseInitProvider.class.getName(), provider.name);

        assertSame(app, ComponentRegistry.getInstance().getContext());
        assertFalse(Gamebase.isInitialized());
        // No display language exists until initialize has succeeded.
        assertNull(Gamebase.getDisplayLanguageCode());
    }

    @Test
    public void initializeEndsWithTheLaunchingInfoOfTheGateway() throws Exception {
        GamebaseTestSupport.Result<LaunchingInfo> result =
            GamebaseTestSupport.initialize(activity, GamebaseTestSupport.configuration(GamebaseTestSupport.APP_ID));

        assertNull(result.error);
        assertEquals(200, result.data.getStatus().getCode());
        assertEquals("test-iap-key", result.data.getAppKey("iap"));
        assertTrue(Gamebase.isInitialized());
        GatewayCall call = new GatewayCall(support);
        // The last launching request must carry the configured app version as clientVersion.
        assertEquals(GamebaseTestSupport.APP_VERSION, call.launching().parameters.getString("clientVersion"));
    }

    @Test
    public void initializeWithAnEmptyAppIdEndsInItsError() throws Exception {
        GamebaseTestSupport.Result<LaunchingInfo> result =
            GamebaseTestSupport.initialize(activity, GamebaseTestSupport.configuration(""));

        // With an empty app id, initialize ends with an error, no data and the SDK still
        // uninitialized.
        assertNotNull(result.error);
        assertNull(result.data);
        assertFalse(Gamebase.isInitialized());
    }

    @Test
    public void initializeWithTheGatewayUnreachableEndsInTheConnectionError() throws Exception {
        // The URL property is saved before the server stops and written back afterwards, so
        // initialize still targets the same address with nothing listening there; the test expects
        // error code 110.
        String url = System.getProperty("pridalio.gamebase.url");
        support.server.stop();
        System.setProperty("pridalio.gamebase.url", url);
        GamebaseTestSupport.Result<LaunchingInfo> result =
            GamebaseTestSupport.initialize(activity, GamebaseTestSupport.configuration(GamebaseTestSupport.APP_ID));
        assertEquals(110, result.error.getCode());
        assertFalse(Gamebase.isInitialized());
    }

    @Test
    public void maintenanceShowsItsPopupThenTheMaintenancePage() throws Exception {
        // The window began a minute ago and ends in an hour, so the current time falls inside it.
        support.app.maintenanceBegin = System.currentTimeMillis() - 60000;
        support.app.maintenanceEnd = System.currentTimeMillis() + 3600000;
        // The quotes and the newline check that the message reaches the page escaped, as the
        // expected \"Asia\" and \n in the script show.
        support.app.maintenanceMessage = "Server \"Asia\" is updated.\nBack soon.";
        GamebaseTestSupport.Result<LaunchingInfo> result = new GamebaseTestSupport.Result<>();
        Gamebase.initialize(activity, withPopups(), result::set);
        // initialize runs asynchronously, so the test waits until the popup exists.
        GamebaseTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Under Maintenance", shadowOf(dialog).getTitle().toString());
        click(dialog);
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebView webView = Robolectric.buildActivity(WebViewActivity.class, page).setup().get().findViewById(R.id.webview);
        // The page asks for the maintenance details through the custom scheme; the client must
        // handle that URL and answer by evaluating showInfo(...).
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
            "gamebase://getMaintenanceInfo?callback=showInfo"));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains(
            ", \"Server \\\"Asia\\\" is updated.\\nBack soon.\", \"\", false)"));

        // The page's activity result is delivered as cancelled with request code 38292; the test
        // then awaits the initialize result, expecting status 303 both there and from
        // getLaunchingStatus.
        Gamebase.onActivityResult(38292, Activity.RESULT_CANCELED, null);
        result.await();
        assertEquals(303, result.data.getStatus().getCode());
        assertEquals(303, Gamebase.Launching.getLaunchingStatus());
    }

    @Test
    public void aClientBelowTheMinimumVersionGetsTheUpdatePopupAndTheMarket() throws Exception {
        // A minimum version of 1.2 must make the configured client version count as too old.
        support.app.minimumVersion = "1.2";
        Gamebase.initialize(activity, withPopups(), (info, error) -> { });
        GamebaseTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update Required", shadowOf(dialog).getTitle().toString());
        // The update popup cannot be dismissed; its positive button must open the gateway's market
        // URL.
        assertFalse(shadowOf(dialog).isCancelable());
        click(dialog);
        Intent market = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(support.app.marketUrl, market.getDataString());
    }

    @Test
    public void launchingAndSystemInfoGettersGiveWhatTheConfigurationAndGatewayGave() throws Exception {
        // The SANDBOX type code must make isSandbox true and show the sandbox toast.
        support.app.typeCode = "SANDBOX";
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM and carrier values are set before initialize. The SIM country "kr" is expected
        // back as "KR", while the device country US and language en come from Robolectric's
        // default locale.
        shadowOf(telephony).setSimCountryIso("kr");
        shadowOf(telephony).setNetworkOperator("45005");
        shadowOf(telephony).setNetworkOperatorName("Carrier");
        support.initialize();

        assertEquals(200, Gamebase.Launching.getLaunchingStatus());
        assertEquals("test-push-key", Gamebase.Launching.getLaunchingInformations().getAppKey("push"));
        assertTrue(Gamebase.isSandbox());
        assertEquals("Sandbox environment...", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("KR", Gamebase.getCountryCodeOfUSIM());
        assertEquals("US", Gamebase.getCountryCodeOfDevice());
        assertEquals("45005", Gamebase.getCarrierCode());
        assertEquals("Carrier", Gamebase.getCarrierName());
        assertEquals("en", Gamebase.getDeviceLanguageCode());
        assertEquals("GG", Gamebase.Purchase.getStoreCode());
        // The sdkVersion sent to the gateway must equal getSDKVersion.
        assertEquals(Gamebase.getSDKVersion(), new GatewayCall(support).launching().parameters.getString("sdkVersion"));
        Gamebase.setDebugMode(true);
        assertTrue(Gamebase.isDebugMode());
        Gamebase.setDebugMode(false);
        assertFalse(Gamebase.isDebugMode());
    }

    @Test
    public void theDisplayLanguageChangesAndUnknownLanguagesFallBackToEnglish() throws Exception {
        support.initialize();
        assertEquals("en", Gamebase.getDisplayLanguageCode());

        Gamebase.setDisplayLanguageCode("ko");
        assertEquals("ko", Gamebase.getDisplayLanguageCode());
        // After switching to ko, the close label is still expected as the English "Close".
        assertEquals("Close", GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_close_button"));
    }

    @Test
    public void showAlertShowsItsDialogAndTheButtonRunsTheListener() {
        AtomicInteger clicks = new AtomicInteger();
        Gamebase.Util.showAlert(activity, "Title", "Message", (dialog, which) -> clicks.incrementAndGet());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        click(dialog);
        assertEquals(1, clicks.get());
    }

    @Test
    public void networkTypeFollowsAConnectivityChange() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // TYPE_WIFI is 1, so the SDK reports the active network's type constant.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, Gamebase.Network.getType());
        assertTrue(Gamebase.Network.isConnected());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Without an active network the type is -1 and isConnected is false.
        assertEquals(-1, Gamebase.Network.getType());
        assertFalse(Gamebase.Network.isConnected());
    }

    private static void click(AlertDialog dialog) {
        // The click only posts work to the main looper; idling it runs the listener and any
        // activity start before the asserts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The requests the gateway received. */
    private static final class GatewayCall {
        private final GamebaseTestSupport support;

        GatewayCall(GamebaseTestSupport support) {
            this.support = support;
        }

        com.pridalio.stubs.gateway.GatewayServer.Call launching() {
            java.util.List<com.pridalio.stubs.gateway.GatewayServer.Call> calls =
                support.server.getCalls("launching", "getLaunching");
            // Takes the most recent getLaunching call; if none was recorded, get(-1) throws and
            // the test fails.
            return calls.get(calls.size() - 1);
        }
    }
}
