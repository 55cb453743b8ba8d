package com.pridalio.android.gamebase.imagenotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseTestSupport;
import com.pridalio.android.gamebase.R;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.stubs.gateway.AuthApis;
import com.pridalio.stubs.gateway.WebApis;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GamebaseImageNoticeTest {
    /**
     * Prefixed to each notice path to form the URL the page loads.
     */
    private static final String DOMAIN = "http://127.0.0.1:8080";

    private final List<GamebaseException> closed = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private GamebaseTestSupport support;
    private WebApis web;
    private Activity game;
    private ActivityController<ImageNoticeActivity> page;

    @Before
    public void setUp() throws Exception {
        support = GamebaseTestSupport.start();
        // WebApis is installed with the AuthApis instance created on the same server.
        web = WebApis.install(support.server, AuthApis.install(support.server));
        web.imageNoticeDomain = DOMAIN;
        web.addImageNotice(101, "/notice/101.html", "custom", "game://shop?item=7");
        web.addImageNotice(102, "/notice/102.html", "openUrl", DOMAIN + "/event.html");
        game = support.initialize();
    }

    @After
    public void tearDown() throws Exception {
        if (page != null) {
            page.destroy();
        }
        support.stop();
    }

    private void show() throws Exception {
        Gamebase.ImageNotice.showImageNotices(game, null, closed::add, (scheme, e) -> events.add(scheme));
    }

    /** Opens the notice page the game activity was asked to start; returns its web view. */
    private WebView openStartedPage() throws Exception {
        if (page != null) {
            page.destroy();
        }
        // Waits until main-looper work has produced the start request, then takes it.
        GamebaseTestSupport.waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // Only a result handed back with 142 is matched by returnResult.
        assertEquals(142, started.requestCode);
        page = Robolectric.buildActivity(ImageNoticeActivity.class, started.intent).setup();
        return page.get().findViewById(R.id.view_image_notice_webview);
    }

    private static boolean navigate(WebView webView, String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** The page's result comes back to the game activity, which hands it on as a host does. */
    private void returnResult() {
        Gamebase.onActivityResult(142, shadowOf(page.get()).getResultCode(), shadowOf(page.get()).getResultIntent());
    }

    @Test
    public void showImageNoticesShowsEachNoticeAndClosesAfterTheLast() throws Exception {
        show();
        WebView first = openStartedPage();
        assertEquals(DOMAIN + "/notice/101.html", shadowOf(first).getLastLoadedUrl());
        assertTrue(navigate(first, "gamebase://dismiss"));
        assertTrue(page.get().isFinishing());
        returnResult();
        // After the first notice the close callback hasn't run; the second notice is started
        // instead.
        assertTrue(closed.isEmpty());

        WebView second = openStartedPage();
        assertEquals(DOMAIN + "/notice/102.html", shadowOf(second).getLastLoadedUrl());
        assertTrue(navigate(second, "gamebase://dismiss"));
        returnResult();

        assertEquals(1, closed.size());
        assertNull(closed.get(0));
        // After the last notice, the close callback runs once with null and no further page is
        // requested.
        assertNull(shadowOf(game).peekNextStartedActivityForResult());
    }

    @Test
    public void aNoticeHiddenForTodayIsLeftOut() throws Exception {
        show();
        // nevershowtoday hides notice 101, and closeImageNotices ends this round with one close
        // callback.
        assertTrue(navigate(openStartedPage(), "gamebase://imagenotice?action=nevershowtoday"));
        Gamebase.ImageNotice.closeImageNotices(game);
        assertEquals(1, closed.size());

        // A second round skips 101, so 102 is the first page opened.
        show();
        WebView shown = openStartedPage();
        assertEquals(DOMAIN + "/notice/102.html", shadowOf(shown).getLastLoadedUrl());
        navigate(shown, "gamebase://dismiss");
        returnResult();
        assertEquals(2, closed.size());
        assertNull(shadowOf(game).peekNextStartedActivityForResult());
    }

    @Test
    public void aClickOnACustomNoticeGivesItsSchemeAndClosesTheNotices() throws Exception {
        show();
        // A click on the custom notice passes its scheme to the event callback and closes the
        // notices without a returnResult.
        assertTrue(navigate(openStartedPage(), "gamebase://imagenotice?action=click"));

        assertEquals(1, events.size());
        assertEquals("game://shop?item=7", events.get(0));
        assertEquals(1, closed.size());
        assertNull(closed.get(0));
        assertTrue(page.get().isFinishing());
    }
}
