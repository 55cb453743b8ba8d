package com.pridalio.android.gamebase.terms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseTestSupport;
import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult;
import com.pridalio.android.gamebase.terms.data.GamebaseTermsContent;
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration;
import com.pridalio.stubs.gateway.AuthApis;
import com.pridalio.stubs.gateway.WebApis;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamebaseTermsTest {
    /**
     * The launching settings give this address as the terms page, and the view test checks that
     * the WebView loaded exactly this URL.
     */
    private static final String TERMS_PAGE = "http://127.0.0.1:8080/terms.html";

    private GamebaseTestSupport support;
    private AuthApis auth;
    /**
     * Installed on top of the auth stub; getAgreement is keyed by the user id that a guest login
     * returns.
     */
    private WebApis web;

    @Before
    public void setUp() throws Exception {
        support = GamebaseTestSupport.start();
        auth = AuthApis.install(support.server);
        web = WebApis.install(support.server, auth);
        // Content 71 comes before 72, so queryTermsGivesTheContents can expect "Night push" at
        // index 1 and content 71 at index 0.
        web.putTerms(7, "1.2", "KOREAN").addContent(71, "Terms of service", true).addContent(72, "Night push", false);
        Map<String, Object> guest = new HashMap<>();
        guest.put("clientId", "guest-client");
        // Registers the guest IdP with a client id so that loginAsGuest can log in through it.
        support.app.idPs.put("guest", guest);
        support.app.termsUrl = TERMS_PAGE;
        // With the flag on, showTermsView opens the page; showTermsViewAfterAgreementOpensNoPage
        // turns it off before initializing.
        support.app.showTermsFlag = true;
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    /**
     * Logs in with the guest provider, blocks until the callback fires, and returns the user id
     * carried by the token.
     */
    private static String loginAsGuest(Activity activity) throws Exception {
        GamebaseTestSupport.Result<AuthToken> login = new GamebaseTestSupport.Result<>();
        Gamebase.login(activity, "guest", login::set);
        return login.await().data.getUserId();
    }

    /**
     * Returns the awaited Result whole, so callers can check either its data or its error.
     */
    private static GamebaseTestSupport.Result<GamebaseQueryTermsResult> queryTerms(Activity activity) throws Exception {
        GamebaseTestSupport.Result<GamebaseQueryTermsResult> result = new GamebaseTestSupport.Result<>();
        Gamebase.Terms.queryTerms(activity, result::set);
        return result.await();
    }

    /** The terms page navigates to a gamebase:// address, as the web view hands it to its client. */
    private static boolean navigate(WebView webView, String url) {
        // A main-frame GET with a gesture; only getUrl carries the test's input, and the other
        // answers just fill the interface.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // Goes through the WebViewClient that the SDK set on the view; a true result means the
        // client took the address instead of loading it.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request);
    }

    @Test
    public void queryTermsGivesTheContents() throws Exception {
        // No login here, so the query is checked without a user.
        Activity activity = support.initialize();

        GamebaseTestSupport.Result<GamebaseQueryTermsResult> result = queryTerms(activity);

        assertNull(result.error);
        assertEquals(7, result.data.getTermsSeq());
        assertEquals("1.2", result.data.getTermsVersion());
        assertEquals("KOREAN", result.data.getTermsCountryType());
        assertEquals(2, result.data.getContents().size());
        assertEquals("Night push", result.data.getContents().get(1).getName());
        // Nothing has been agreed yet, so the first content reports false.
        assertFalse(result.data.getContents().get(0).getAgreed());
    }

    @Test
    public void updateTermsSendsTheAgreementsOfTheUser() throws Exception {
        Activity activity = support.initialize();
        // Agreements are stored per user, which is why this test logs in before updating.
        String userId = loginAsGuest(activity);

        GamebaseTestSupport.Result<Void> update = new GamebaseTestSupport.Result<>();
        // Agrees to 71 and declines 72 for the seeded terms 7 / 1.2.
        Gamebase.Terms.updateTerms(activity, GamebaseUpdateTermsConfiguration.newBuilder(7, "1.2",
            Arrays.asList(new GamebaseTermsContent(71, true), new GamebaseTermsContent(72, false))).build(), update::set);
        update.await();

        assertNull(update.error);
        assertEquals(true, web.getAgreement(userId, 71));
        assertEquals(false, web.getAgreement(userId, 72));
        // A fresh query now shows content 71 as agreed, read back through the SDK rather than the
        // stub.
        assertTrue(queryTerms(activity).data.getContents().get(0).getAgreed());
    }

    @Test
    public void updateTermsOfOtherTermsAnswersTheServerError() throws Exception {
        Activity activity = support.initialize();
        String userId = loginAsGuest(activity);

        GamebaseTestSupport.Result<Void> update = new GamebaseTestSupport.Result<>();
        // Terms 6 / 1.1 don't match the seeded 7 / 1.2, so an error is expected and nothing should
        // be stored.
        Gamebase.Terms.updateTerms(activity, GamebaseUpdateTermsConfiguration.newBuilder(6, "1.1",
            Collections.singletonList(new GamebaseTermsContent(71, true))).build(), update::set);
        update.await();

        assertNotNull(update.error);
        assertNull(web.getAgreement(userId, 71));
    }

    @Test
    public void showTermsViewKeepsTheChoiceWithoutAUserAndSendsItAfterLogin() throws Exception {
        Activity activity = support.initialize();
        GamebaseTestSupport.Result<GamebaseDataContainer> shown = new GamebaseTestSupport.Result<>();
        Gamebase.Terms.showTermsView(activity, shown::set);
        // The WebView is added asynchronously, so the test polls until R.id.webview exists before
        // reading it.
        GamebaseTestSupport.waitFor(() -> activity.findViewById(R.id.webview) != null);
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals(TERMS_PAGE, shadowOf(webView).getLastLoadedUrl());
        assertTrue(Gamebase.Terms.isShowingTermsView());

        // The choices travel as URI-encoded JSON in the queryterms parameter: 71 agreed, 72 not.
        String agreements = Uri.encode("{\"contents\":[{\"termsContentSeq\":71,\"agreed\":true},"
            + "{\"termsContentSeq\":72,\"agreed\":false}]}");
        // termsclose carries agreepush=ALL, showtermsflag=false and the seeded seq and version;
        // the client must claim the address for the callback to fire.
        assertTrue(navigate(webView, "gamebase://termsclose?agreepush=ALL&showtermsflag=false&termsseq=7"
            + "&termsversion=1.2&queryterms=" + agreements));
        shown.await();

        assertNull(shown.error);
        JSONObject result = new JSONObject(shown.data.getData());
        // The callback's JSON reports that the UI was opened, echoes agreePush ALL and turns push
        // on.
        assertTrue(result.getBoolean("isTermsUIOpened"));
        assertEquals("ALL", result.getString("agreePush"));
        assertTrue(result.getJSONObject("pushConfiguration").getBoolean("pushEnabled"));
        assertFalse(Gamebase.Terms.isShowingTermsView());
        // Closing removes both the showing state and the WebView itself.
        assertNull(activity.findViewById(R.id.webview));

        // The choice was made with no user, so the stub only gets it after this login; the wait
        // polls until content 71 arrives.
        String userId = loginAsGuest(activity);
        GamebaseTestSupport.waitFor(() -> web.getAgreement(userId, 71) != null);
        assertEquals(true, web.getAgreement(userId, 71));
        assertEquals(false, web.getAgreement(userId, 72));
    }

    @Test
    public void showTermsViewAfterAgreementOpensNoPage() throws Exception {
        // Set before initialize, so the launching settings say the terms are already handled.
        support.app.showTermsFlag = false;
        Activity activity = support.initialize();

        GamebaseTestSupport.Result<GamebaseDataContainer> shown = new GamebaseTestSupport.Result<>();
        Gamebase.Terms.showTermsView(activity, shown::set);
        shown.await();

        // The callback still answers, with isTermsUIOpened false, and no WebView is added.
        assertFalse(new JSONObject(shown.data.getData()).getBoolean("isTermsUIOpened"));
        assertNull(activity.findViewById(R.id.webview));
    }
}
