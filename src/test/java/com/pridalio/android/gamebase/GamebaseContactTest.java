/*
 * Tests Gamebase.Contact against a local server set up by GamebaseTestSupport, where AuthApis
 * handles logins and WebApis issues contact tickets. The tests check the customer-service URL the
 * SDK builds and the web view it opens. setUp writes the app's contact settings into support.app
 * before any test calls support.initialize(), so a test that overrides csType or csUrl does so
 * before initializing. loginAsGuest supplies the user id, and a ticket taken from a URL's query is
 * resolved through web.getTicket to show who it was issued for. Each asynchronous API call becomes
 * a blocking wait through GamebaseTestSupport.Result.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.contact.ContactConfiguration;
import com.pridalio.stubs.gateway.AuthApis;
import com.pridalio.stubs.gateway.WebApis;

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
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GamebaseContactTest {
    /**
     * Contact page the app settings point to; a GAMEBASE-type URL must be this page plus "?" and a
     * query carrying the parameters.
     */
    private static final String CS_PAGE = "http://127.0.0.1:8080/cs";

    /**
     * Recreated in every setUp and stopped in tearDown; its server and app fields are what the
     * tests configure and inspect.
     */
    private GamebaseTestSupport support;
    /**
     * Kept so that ticket ids found in URLs can be resolved to the user and purpose they were
     * issued for.
     */
    private WebApis web;

    @Before
    public void setUp() throws Exception {
        support = GamebaseTestSupport.start();
        // WebApis is installed with the AuthApis instance that the guest logins go through.
        web = WebApis.install(support.server, AuthApis.install(support.server));
        // A guest IdP entry with a client id, so that Gamebase.login with "guest" finds settings
        // for that IdP.
        Map<String, Object> guest = new HashMap<>();
        guest.put("clientId", "guest-client");
        support.app.idPs.put("guest", guest);
        // Tests that change these fields do so before support.initialize(), as
        // aCustomContactPageGetsNoTicket and withoutAContactPageTheRequestFails show.
        support.app.csType = "GAMEBASE";
        support.app.csUrl = CS_PAGE;
        support.app.csAccessInfo = "cs-app-key";
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    /**
     * Blocks until the login callback fires. If the callback gives no token, data is null and
     * getUserId throws instead of returning an id.
     */
    private static String loginAsGuest(Activity activity) throws Exception {
        GamebaseTestSupport.Result<AuthToken> login = new GamebaseTestSupport.Result<>();
        Gamebase.login(activity, "guest", login::set);
        return login.await().data.getUserId();
    }

    /**
     * A null configuration is allowed; two tests pass null.
     */
    private static GamebaseTestSupport.Result<String> requestContactURL(ContactConfiguration configuration) throws Exception {
        GamebaseTestSupport.Result<String> result = new GamebaseTestSupport.Result<>();
        Gamebase.Contact.requestContactURL(configuration, result::set);
        return result.await();
    }

    @Test
    public void requestContactURLGivesTheTicketUserNameAndExtraData() throws Exception {
        String userId = loginAsGuest(support.initialize());
        // The extra data is a map, but the URL carries it as a JSON string, which is why the test
        // parses it back with JSONObject.
        ContactConfiguration configuration = ContactConfiguration.newBuilder().setUserName("Ann Lee")
            .setExtraData(Collections.singletonMap("server", "s-1")).build();

        GamebaseTestSupport.Result<String> result = requestContactURL(configuration);

        assertNull(result.error);
        Uri url = Uri.parse(result.data);
        assertTrue(result.data.startsWith(CS_PAGE + "?"));
        // The ticket id is resolved on the server side to prove it belongs to this user and was
        // issued for opening the contact page.
        WebApis.Ticket ticket = web.getTicket(url.getQueryParameter("ticket"));
        assertEquals(userId, ticket.userId);
        assertEquals("openContact", ticket.purpose);
        assertEquals(userId, url.getQueryParameter("userId"));
        assertEquals("Ann Lee", url.getQueryParameter("userName"));
        assertEquals("s-1", new JSONObject(url.getQueryParameter("extraData")).getString("server"));
        // clientVersion is the app version from the test configuration.
        assertEquals(GamebaseTestSupport.APP_VERSION, url.getQueryParameter("clientVersion"));
    }

    @Test
    public void openContactShowsTheContactPageAndAnswersWhenItCloses() throws Exception {
        Activity activity = support.initialize();
        String userId = loginAsGuest(activity);
        GamebaseTestSupport.Result<Void> closed = new GamebaseTestSupport.Result<>();
        // openContact starts GamebaseWebViewActivity for a result, and closed gets its answer only
        // once that result is delivered.
        Gamebase.Contact.openContact(activity, closed::set);

        // The activity starts asynchronously, so the test polls until the shadow has recorded it.
        GamebaseTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GamebaseWebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        // The contact page URL travels to the web view activity in the "webview.url" extra.
        Uri page = Uri.parse(started.intent.getStringExtra("webview.url"));
        assertEquals(userId, web.getTicket(page.getQueryParameter("ticket")).userId);

        // A second open while the first is still unanswered must fail at once with error 6913.
        GamebaseTestSupport.Result<Void> again = new GamebaseTestSupport.Result<>();
        Gamebase.Contact.openContact(activity, again::set);
        assertEquals(6913, again.await().error.getCode());

        // Delivering a result for the started request code is what completes the first openContact
        // callback.
        Gamebase.onActivityResult(started.requestCode, Activity.RESULT_OK, null);
        assertNull(closed.await().error);
    }

    @Test
    public void withoutLoginTheContactURLHasNoTicket() throws Exception {
        // There is no login here, so the request still succeeds but the URL gets no ticket.
        support.initialize();

        GamebaseTestSupport.Result<String> result = requestContactURL(null);

        assertNull(result.error);
        assertTrue(result.data.startsWith(CS_PAGE + "?"));
        assertNull(Uri.parse(result.data).getQueryParameter("ticket"));
    }

    @Test
    public void aCustomContactPageGetsNoTicket() throws Exception {
        // With the CUSTOM type, the URL must equal the page plus only the user name: no ticket,
        // user id or version.
        support.app.csType = "CUSTOM";
        loginAsGuest(support.initialize());

        GamebaseTestSupport.Result<String> result = requestContactURL(
            ContactConfiguration.newBuilder().setUserName("Ann").build());

        assertEquals(CS_PAGE + "?userName=Ann", result.data);
    }

    @Test
    public void aUserNameWithPercentAndPlusSignsReachesThePageAsTyped() throws Exception {
        support.app.csType = "CUSTOM";
        loginAsGuest(support.initialize());

        // The user name must be percent-encoded in the query, so that decoding it with
        // Uri.getQueryParameter gives back "A+B 100%" unchanged.
        GamebaseTestSupport.Result<String> result = requestContactURL(
            ContactConfiguration.newBuilder().setUserName("A+B 100%").build());

        assertEquals("A+B 100%", Uri.parse(result.data).getQueryParameter("userName"));
    }

    @Test
    public void withoutAContactPageTheRequestFails() throws Exception {
        // With no contact page URL, the request fails with 6911 even after a successful login.
        support.app.csUrl = null;
        loginAsGuest(support.initialize());

        assertEquals(6911, requestContactURL(null).error.getCode());
    }

    @Test
    public void aPageGetsTheUserIdAndItsContactSchemeLoadsTheContactPageWithATicket() throws Exception {
        Activity activity = support.initialize();
        String userId = loginAsGuest(activity);
        // Opens a plain page, then builds the web view activity by hand from the captured intent
        // so that its WebView and client can be driven directly.
        Gamebase.WebView.showWebView(activity, "http://127.0.0.1:8080/notice.html");
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // setup() takes the activity through creation, so the WebView with its client exists when
        // it is looked up.
        WebView webView = Robolectric.buildActivity(GamebaseWebViewActivity.class, started).setup().get()
            .findViewById(R.id.webview);

        // The page's script asks for the user id first.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
            "gamebase://getuserid?callback=onUser"));
        // The scheme answers by loading a javascript: URL that calls the named callback with the
        // id as a quoted string.
        assertEquals("javascript:onUser(\"" + userId + "\")", shadowOf(webView).getLastLoadedUrl());
        // With type=loadurl, the contact page is loaded into this same WebView, and userName is
        // passed through to its query.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
            "gamebase://opencontact?type=loadurl&userName=Ann"));
        // Building the URL needs a ticket from the server, so the test polls the WebView's last
        // loaded URL.
        GamebaseTestSupport.waitFor(() -> shadowOf(webView).getLastLoadedUrl().startsWith(CS_PAGE));

        Uri contact = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals(userId, web.getTicket(contact.getQueryParameter("ticket")).userId);
        assertEquals("Ann", contact.getQueryParameter("userName"));
        Gamebase.onActivityResult(38290, Activity.RESULT_OK, null);
    }
}
