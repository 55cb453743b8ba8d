package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.pridalio.android.gamebase.base.GamebaseException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GamebaseWebViewTest {
    /**
     * Only recorded as the last loaded URL by the shadow web view; no request is made to it.
     */
    private static final String PAGE = "http://127.0.0.1:8080/notice.html";

    private final List<GamebaseException> closed = new ArrayList<>();

    /**
     * Runs posted main-thread work, such as the finish or view removal that a close schedules.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showWebViewOpensTheActivityAndGamebaseDismissClosesIt() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GamebaseWebViewConfiguration configuration = GamebaseWebViewConfiguration.newBuilder().setTitleText("Notice").build();
        Gamebase.WebView.showWebView(game, PAGE, configuration, closed::add, null, null);

        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(GamebaseWebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        // This request code is the one onActivityResult must receive for the SDK to match the
        // result, and it is used again as a literal further down.
        assertEquals(38290, started.requestCode);
        // The title and URL travel in the started intent, so building the activity from it is how
        // they reach the page.
        GamebaseWebViewActivity page = Robolectric.buildActivity(GamebaseWebViewActivity.class, started.intent).setup().get();
        assertEquals("Notice", ((TextView) page.findViewById(R.id.title_view)).getText().toString());
        WebView webView = page.findViewById(R.id.webview);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        // The page asks to close itself.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "gamebase://dismiss"));
        idle();
        assertTrue(page.isFinishing());
        // Nothing reaches closed until the result is handed back here.
        Gamebase.onActivityResult(started.requestCode, shadowOf(page).getResultCode(), null);
        assertEquals(1, closed.size());
        assertNull(closed.get(0));
    }

    @Test
    public void popupStyleOpensOverTheActivityAndCloseWebViewClosesIt() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GamebaseWebViewConfiguration configuration = GamebaseWebViewConfiguration.newBuilder()
                .setStyle(1).setTitleText("Event").build();
        Gamebase.WebView.showWebView(game, PAGE, configuration, closed::add, null, null);
        idle();

        // The popup style starts no activity; its views are looked up in the game activity itself.
        assertNull(shadowOf(game).getNextStartedActivity());
        WebView webView = game.findViewById(R.id.webview);
        assertNotNull(webView);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertEquals("Event", ((TextView) game.findViewById(R.id.title_view)).getText().toString());

        Gamebase.WebView.closeWebView(game);
        idle();
        // The web view is removed from the game activity, and the callback runs once with null.
        assertNull(game.findViewById(R.id.webview));
        assertEquals(1, closed.size());
        assertNull(closed.get(0));
    }

    @Test
    public void openWebBrowserStartsAViewIntent() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Gamebase.WebView.openWebBrowser(game, PAGE);

        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(PAGE, started.getDataString());
    }

    @Test
    public void aBadUrlAnswersItsErrorAndOpensNothing() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The space makes the URL invalid; error 7001 arrives before any idle and no activity is
        // started.
        Gamebase.WebView.showWebView(game, "http://127.0.0.1/a b", null, closed::add, null, null);

        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(7001, closed.get(0).getCode());
    }

    @Test
    public void pageSchemesGoToTheProtocolRegisteredForTheirHost() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The two-argument overload passes no callbacks.
        Gamebase.WebView.showWebView(game, PAGE);
        Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
        GamebaseWebViewActivity page = Robolectric.buildActivity(GamebaseWebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.webview);

        // The link parameter is URL-decoded before it is opened: %3A becomes ':', %2F '/', %3F '?'
        // and %3D '=', giving the plain URL checked below.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "gamebase://openbrowser?link=http%3A%2F%2F127.0.0.1%3A8080%2Fhelp%3Fq%3D1"));
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8080/help?q=1", browser.getDataString());
        // Hosts and schemes with no protocol load as pages.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "gamebase://unknown"));
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:8080/next.html"));
        assertFalse(page.isFinishing());

        // Ends the request started by showWebView; no callback was passed, so nothing is checked.
        Gamebase.onActivityResult(38290, Activity.RESULT_OK, null);
    }

    @Test
    public void aPopupClosedByItsOwnButtonIsForgotten() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Gamebase.WebView.showWebView(game, PAGE, GamebaseWebViewConfiguration.newBuilder().setStyle(1).build(),
                closed::add, null, null);
        idle();
        // The popup's own close button removes the web view and calls the callback once, as
        // closeWebView does.
        game.findViewById(R.id.close_button).performClick();
        idle();
        assertNull(game.findViewById(R.id.webview));
        assertEquals(1, closed.size());

        // A later close finds no web view open: the callback is not called again.
        Gamebase.WebView.closeWebView(game);
        idle();
        assertEquals(1, closed.size());
    }
}
