/*
 * Robolectric tests of the SDK's account flows against a fake gateway: login, last-provider login,
 * logout, withdrawal, mapping and forced mapping, transfer accounts, temporary withdrawal, the ban
 * popup, maintenance and the not-initialized error. setUp installs the auth APIs, configures the
 * guest and google providers and puts a signed-in account on the device; tearDown clears that
 * static account. The helpers turn callbacks into Result objects and block on them. Google flows
 * also need completeGoogleSignIn, which delivers the started sign-in activity's result through
 * Gamebase.onActivityResult. Tests check both the SDK's getters and the server's records or call
 * log.
 */
package com.pridalio.android.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket;
import com.pridalio.android.gamebase.auth.transfer.data.RenewalModeType;
import com.pridalio.android.gamebase.auth.transfer.data.RenewalTargetType;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.stubs.gateway.AuthApis;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GamebaseAuthTest {
    /**
     * Account handed out by the sign-in API; its id g-1001 and server auth code code-g-1001 are
     * what the tests expect as provider user ID and as the server's key for the Google account.
     */
    private static final GoogleSignInAccount GOOGLE_ACCOUNT = new GoogleSignInAccount("g-1001", "ann@mail.invalid",
        "Ann Lee", "Ann", "Lee", null, "id-token", "code-g-1001");

    private GamebaseTestSupport support;
    private AuthApis auth;

    @Before
    public void setUp() throws Exception {
        support = GamebaseTestSupport.start();
        auth = AuthApis.install(support.server);
        support.app.idPs.put("guest", clientId("guest-client"));
        support.app.idPs.put("google", clientId("google-client"));
        // Each test starts with this account signed in on the device; tests that need a cancelled
        // or codeless sign-in replace it.
        Auth.GoogleSignInApi.setDeviceAccount(GOOGLE_ACCOUNT);
    }

    @After
    public void tearDown() throws Exception {
        // The device account is static, so it is cleared here to keep it from leaking into the
        // next test.
        Auth.GoogleSignInApi.setDeviceAccount(null);
        support.stop();
    }

    /**
     * Builds a fresh mutable settings map per provider, holding only the client id under
     * "clientId".
     */
    private static Map<String, Object> clientId(String clientId) {
        Map<String, Object> settings = new HashMap<>();
        settings.put("clientId", clientId);
        return settings;
    }

    /**
     * Suits providers that finish without an activity result, such as guest; Google logins go
     * through loginWithGoogle because their sign-in result must also be delivered.
     */
    private static GamebaseTestSupport.Result<AuthToken> login(Activity activity, String provider) throws Exception {
        GamebaseTestSupport.Result<AuthToken> result = new GamebaseTestSupport.Result<>();
        Gamebase.login(activity, provider, result::set);
        return result.await();
    }

    /** Google login: the sign-in screen the SDK starts returns to Gamebase.onActivityResult, as a host does. */
    private static GamebaseTestSupport.Result<AuthToken> completeGoogleSignIn(Activity activity,
            GamebaseTestSupport.Result<AuthToken> result) throws Exception {
        // Login starts the sign-in screen asynchronously, so this waits for it; the next call
        // takes that started activity off the queue, so a later sign-in is found the same way.
        GamebaseTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Hands the result back as a host activity would; with no device account set, the login
        // ends with code 3001 instead.
        Gamebase.onActivityResult(started.requestCode, Activity.RESULT_OK, started.intent);
        return result.await();
    }

    private static GamebaseTestSupport.Result<AuthToken> loginWithGoogle(Activity activity) throws Exception {
        GamebaseTestSupport.Result<AuthToken> result = new GamebaseTestSupport.Result<>();
        Gamebase.login(activity, "google", result::set);
        return completeGoogleSignIn(activity, result);
    }

    private static GamebaseTestSupport.Result<Void> logout(Activity activity) throws Exception {
        GamebaseTestSupport.Result<Void> result = new GamebaseTestSupport.Result<>();
        Gamebase.logout(activity, result::set);
        return result.await();
    }

    @Test
    public void guestLoginGivesAUserAndTheLastProviderLogsItInAgain() throws Exception {
        Activity activity = support.initialize();

        // The data is read without checking the error, so a failed guest login shows up as a null
        // pointer here.
        AuthToken token = login(activity, "guest").data;

        assertNotNull(token.getUserId());
        assertEquals(token.getUserId(), Gamebase.getUserID());
        assertEquals(token.getAccessToken(), Gamebase.getAccessToken());
        assertEquals("guest", Gamebase.getLastLoggedInProvider());
        assertEquals(Arrays.asList("guest"), Gamebase.getAuthMappingList());
        // The server keeps the guest mapping under "GAMEBASE" followed by the device's guest UUID.
        assertEquals("GAMEBASE" + GamebaseSystemInfo.getInstance().getGuestUUID(),
            auth.getUser(token.getUserId()).mappings.get("guest"));

        // As after an app restart: the session is gone from memory, the token stays in the preferences.
        ReflectionHelpers.setField(AuthManager.getInstance(), "authToken", null);
        assertNull(Gamebase.getUserID());
        GamebaseTestSupport.Result<AuthToken> again = new GamebaseTestSupport.Result<>();
        Gamebase.loginForLastLoggedInProvider(activity, again::set);
        again.await();

        assertNull(again.error);
        assertEquals(token.getUserId(), again.data.getUserId());
        // The new access token must be one the server maps to the same user.
        assertEquals(token.getUserId(), auth.getTokenUser(Gamebase.getAccessToken()));
    }

    @Test
    public void googleLoginSignsInTheStandInAccount() throws Exception {
        Activity activity = support.initialize();

        GamebaseTestSupport.Result<AuthToken> result = loginWithGoogle(activity);

        assertNull(result.error);
        assertEquals("google", Gamebase.getLastLoggedInProvider());
        // The provider user ID is the account's id, while the server below finds the user by the
        // account's server auth code.
        assertEquals("g-1001", Gamebase.getAuthProviderUserID("google"));
        assertEquals("Ann Lee", Gamebase.getAuthProviderProfile("google").get("display_name"));
        assertEquals(result.data.getUserId(), auth.findUser("google", "code-g-1001").userId);
    }

    @Test
    public void googleSignInCancelledOrWithoutAuthCodeEndsTheLogin() throws Exception {
        Activity activity = support.initialize();
        // With no device account the sign-in fails, which ends the login with code 3001.
        Auth.GoogleSignInApi.setDeviceAccount(null);

        GamebaseTestSupport.Result<AuthToken> result = new GamebaseTestSupport.Result<>();
        Gamebase.login(activity, "google", result::set);
        completeGoogleSignIn(activity, result);

        assertEquals(3001, result.error.getCode());

        // A signed-in account without a server auth code has nothing to send to the server.
        Auth.GoogleSignInApi.setDeviceAccount(new GoogleSignInAccount("g-2", null, null, null, null, null, null, null));
        GamebaseTestSupport.Result<AuthToken> noCode = new GamebaseTestSupport.Result<>();
        Gamebase.login(activity, "google", noCode::set);
        completeGoogleSignIn(activity, noCode);

        // Code 3009 with no session and no idPLogin call shows the missing code is caught before
        // the server is asked.
        assertEquals(3009, noCode.error.getCode());
        assertNull(Gamebase.getUserID());
        assertTrue(support.server.getCalls("gateway", "idPLogin").isEmpty());
    }

    @Test
    public void aRefusedLastProviderLoginDropsTheStoredToken() throws Exception {
        Activity activity = support.initialize();
        String userId = login(activity, "guest").data.getUserId();
        // The session is dropped from memory and the server is told to refuse this user's tokens,
        // so the stored token is rejected.
        ReflectionHelpers.setField(AuthManager.getInstance(), "authToken", null);
        auth.expireTokens(userId);

        GamebaseTestSupport.Result<AuthToken> refused = new GamebaseTestSupport.Result<>();
        Gamebase.loginForLastLoggedInProvider(activity, refused::set);
        // The server's refusal gives code 6; the second attempt gives 3102, and a single
        // tokenLogin call shows the refused token was removed so nothing was left to send.
        assertEquals(6, refused.await().error.getCode());

        GamebaseTestSupport.Result<AuthToken> again = new GamebaseTestSupport.Result<>();
        Gamebase.loginForLastLoggedInProvider(activity, again::set);
        assertEquals(3102, again.await().error.getCode());
        assertEquals(1, support.server.getCalls("gateway", "tokenLogin").size());
    }

    @Test
    public void logoutEndsTheSessionHereAndAtTheServer() throws Exception {
        Activity activity = support.initialize();
        AuthToken token = login(activity, "guest").data;

        assertNull(logout(activity).error);

        assertNull(Gamebase.getUserID());
        assertNull(Gamebase.getAccessToken());
        // The server no longer knows the old access token.
        assertNull(auth.getTokenUser(token.getAccessToken()));
        GamebaseTestSupport.Result<AuthToken> again = new GamebaseTestSupport.Result<>();
        Gamebase.loginForLastLoggedInProvider(activity, again::set);
        // Logout removes the stored token too, so the last-provider login has nothing to use.
        assertEquals(3102, again.await().error.getCode());
    }

    @Test
    public void withdrawRemovesTheUserSoTheNextGuestLoginIsANewUser() throws Exception {
        Activity activity = support.initialize();
        String userId = login(activity, "guest").data.getUserId();

        GamebaseTestSupport.Result<Void> withdraw = new GamebaseTestSupport.Result<>();
        Gamebase.withdraw(activity, withdraw::set);

        assertNull(withdraw.await().error);
        assertNull(Gamebase.getUserID());
        // The server has deleted the user, so the next guest login creates a different one.
        assertNull(auth.getUser(userId));
        assertNotEquals(userId, login(activity, "guest").data.getUserId());
    }

    @Test
    public void addMappingConflictGivesATicketThatForcesTheMappingAndRemoveMappingUndoesIt() throws Exception {
        Activity activity = support.initialize();
        // The Google account first belongs to its own user; the guest login after logout is a
        // separate user, so mapping Google onto it conflicts.
        String googleUser = loginWithGoogle(activity).data.getUserId();
        logout(activity);
        String guestUser = login(activity, "guest").data.getUserId();

        GamebaseTestSupport.Result<AuthToken> conflict = new GamebaseTestSupport.Result<>();
        Gamebase.addMapping(activity, "google", conflict::set);
        completeGoogleSignIn(activity, conflict);

        assertNotNull(conflict.error);
        // The ticket is read from the error; mappedUserId names the user that holds the Google
        // account now, and the failed attempt leaves the mapping list unchanged.
        ForcingMappingTicket ticket = ForcingMappingTicket.from(conflict.error);
        assertEquals(googleUser, ticket.mappedUserId);
        assertEquals(Arrays.asList("guest"), Gamebase.getAuthMappingList());

        GamebaseTestSupport.Result<AuthToken> forced = new GamebaseTestSupport.Result<>();
        // The ticket already holds the account, so this is awaited directly with no new sign-in.
        Gamebase.addMappingForcibly(activity, ticket, forced::set);

        assertNull(forced.await().error);
        assertEquals(Arrays.asList("guest", "google"), Gamebase.getAuthMappingList());
        // The Google account moves to the guest user and its former user keeps no mappings.
        assertEquals(guestUser, auth.findUser("google", "code-g-1001").userId);
        assertTrue(auth.getUser(googleUser).mappings.isEmpty());

        GamebaseTestSupport.Result<Void> removed = new GamebaseTestSupport.Result<>();
        Gamebase.removeMapping(activity, "google", removed::set);

        assertNull(removed.await().error);
        assertEquals(Arrays.asList("guest"), Gamebase.getAuthMappingList());
        // removeMapping also deletes the server's mapping, so no user is found for the auth code.
        assertNull(auth.findUser("google", "code-g-1001"));
    }

    @Test
    public void addMappingOfAFreeAccountKeepsTheUser() throws Exception {
        Activity activity = support.initialize();
        String guestUser = login(activity, "guest").data.getUserId();

        GamebaseTestSupport.Result<AuthToken> mapped = new GamebaseTestSupport.Result<>();
        Gamebase.addMapping(activity, "google", mapped::set);
        completeGoogleSignIn(activity, mapped);

        assertNull(mapped.error);
        assertEquals(Arrays.asList("guest", "google"), Gamebase.getAuthMappingList());
        assertEquals(guestUser, Gamebase.getUserID());
        // With no other holder, the account is added to the current user and the user id stays the
        // same.
        assertEquals(guestUser, auth.findUser("google", "code-g-1001").userId);
    }

    @Test
    public void addMappingForciblyWithTheTicketsKeySignsInAgainAndMovesTheAccount() throws Exception {
        Activity activity = support.initialize();
        loginWithGoogle(activity);
        logout(activity);
        String guestUser = login(activity, "guest").data.getUserId();
        GamebaseTestSupport.Result<AuthToken> conflict = new GamebaseTestSupport.Result<>();
        Gamebase.addMapping(activity, "google", conflict::set);
        // Only the forcing key is kept from the ticket.
        String key = ForcingMappingTicket.from(completeGoogleSignIn(activity, conflict).error).forcingMappingKey;

        GamebaseTestSupport.Result<AuthToken> forced = new GamebaseTestSupport.Result<>();
        // Unlike the ticket overload, the provider and key form starts a new Google sign-in, so
        // completeGoogleSignIn is needed.
        Gamebase.addMappingForcibly(activity, "google", key, forced::set);
        completeGoogleSignIn(activity, forced);

        assertNull(forced.error);
        assertEquals(Arrays.asList("guest", "google"), Gamebase.getAuthMappingList());
        assertEquals(guestUser, auth.findUser("google", "code-g-1001").userId);
    }

    @Test
    public void loginWithACredentialMapSendsItsTokenToTheServer() throws Exception {
        Activity activity = support.initialize();
        Map<String, Object> credential = new HashMap<>();
        // The name is given as "Google", yet the asserts below expect "google" as the provider,
        // and the server keys the account by the access_token value.
        credential.put("provider_name", "Google");
        credential.put("access_token", "token-77");

        GamebaseTestSupport.Result<AuthToken> result = new GamebaseTestSupport.Result<>();
        Gamebase.login(activity, credential, result::set);

        assertNull(result.await().error);
        assertEquals(result.data.getUserId(), auth.findUser("google", "token-77").userId);
        assertEquals("google", Gamebase.getLastLoggedInProvider());
    }

    @Test
    public void aSecondLoginIsRefusedWhileLoggedIn() throws Exception {
        Activity activity = support.initialize();
        String userId = login(activity, "guest").data.getUserId();

        // A second login while logged in answers 3201, keeps the session and sends no second
        // idPLogin.
        assertEquals(3201, login(activity, "guest").error.getCode());
        assertEquals(userId, Gamebase.getUserID());
        assertEquals(1, support.server.getCalls("gateway", "idPLogin").size());
    }

    @Test
    public void everyLoginWhileAnotherRunsIsRefused() throws Exception {
        Activity activity = support.initialize();
        GamebaseTestSupport.Result<AuthToken> google = new GamebaseTestSupport.Result<>();
        Gamebase.login(activity, "google", google::set);
        // Waiting for the sign-in screen makes sure the Google login is still running when the
        // guest logins are tried.
        GamebaseTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        // The refusal of the second call must not end the running login, so the third is refused too.
        assertEquals(3010, login(activity, "guest").error.getCode());
        assertEquals(3010, login(activity, "guest").error.getCode());

        // The first login still completes, and it is the only one that reached idPLogin.
        assertNull(completeGoogleSignIn(activity, google).error);
        assertEquals(1, support.server.getCalls("gateway", "idPLogin").size());
    }

    @Test
    public void addMappingForAProviderTheAppDoesNotConfigureIsRefusedAndLaterCallsRun() throws Exception {
        Activity activity = support.initialize();
        login(activity, "guest");
        Map<String, Object> credential = new HashMap<>();
        // setUp configures only guest and google, so mapping "facebook" answers 3202.
        credential.put("provider_name", "facebook");
        credential.put("access_token", "token-9");

        GamebaseTestSupport.Result<AuthToken> mapped = new GamebaseTestSupport.Result<>();
        Gamebase.addMapping(activity, credential, mapped::set);

        assertEquals(3202, mapped.await().error.getCode());
        // The Google mapping after the refusal succeeds, so the refused call leaves nothing behind
        // that blocks later calls.
        GamebaseTestSupport.Result<AuthToken> google = new GamebaseTestSupport.Result<>();
        Gamebase.addMapping(activity, "google", google::set);
        assertNull(completeGoogleSignIn(activity, google).error);
        assertEquals(Arrays.asList("guest", "google"), Gamebase.getAuthMappingList());
    }

    @Test
    public void accountCallsBeforeLoginAnswerNotLoggedIn() throws Exception {
        Activity activity = support.initialize();

        GamebaseTestSupport.Result<TransferAccountInfo> issued = new GamebaseTestSupport.Result<>();
        Gamebase.issueTransferAccount(issued::set);
        // Before login both the transfer-account call and logout answer code 2, and neither
        // reaches the server.
        assertEquals(2, issued.await().error.getCode());
        assertEquals(2, logout(activity).error.getCode());
        assertTrue(support.server.getCalls("gateway", "issueTransferAccount").isEmpty());
    }

    @Test
    public void changeLoginWithTheTicketLogsInTheUserThatHoldsTheAccount() throws Exception {
        Activity activity = support.initialize();
        String googleUser = loginWithGoogle(activity).data.getUserId();
        logout(activity);
        login(activity, "guest");
        GamebaseTestSupport.Result<AuthToken> conflict = new GamebaseTestSupport.Result<>();
        Gamebase.addMapping(activity, "google", conflict::set);
        ForcingMappingTicket ticket = ForcingMappingTicket.from(completeGoogleSignIn(activity, conflict).error);

        GamebaseTestSupport.Result<AuthToken> changed = new GamebaseTestSupport.Result<>();
        // The ticket identifies the holder, so changeLogin logs in as that user with no new
        // sign-in.
        Gamebase.changeLogin(activity, ticket, changed::set);

        assertNull(changed.await().error);
        assertEquals(googleUser, Gamebase.getUserID());
    }

    @Test
    public void transferAccountIssuedQueriedRenewedAndUsedOnAFreshInstall() throws Exception {
        Activity activity = support.initialize();
        String userId = login(activity, "guest").data.getUserId();

        GamebaseTestSupport.Result<TransferAccountInfo> issued = new GamebaseTestSupport.Result<>();
        Gamebase.issueTransferAccount(issued::set);
        String id = issued.await().data.account.id;
        GamebaseTestSupport.Result<TransferAccountInfo> queried = new GamebaseTestSupport.Result<>();
        Gamebase.queryTransferAccount(queried::set);
        assertEquals(id, queried.await().data.account.id);

        GamebaseTestSupport.Result<TransferAccountInfo> refused = new GamebaseTestSupport.Result<>();
        // Renewal in MANUAL mode of the PASSWORD target with a null id; the SDK refuses "bad
        // password" with code 3 without calling the server.
        Gamebase.renewTransferAccount(new TransferAccountRenewConfiguration(RenewalModeType.MANUAL,
            RenewalTargetType.PASSWORD, null, "bad password"), refused::set);
        assertEquals(3, refused.await().error.getCode());
        assertTrue(support.server.getCalls("gateway", "renewTransferAccount").isEmpty());

        GamebaseTestSupport.Result<TransferAccountInfo> renewed = new GamebaseTestSupport.Result<>();
        Gamebase.renewTransferAccount(new TransferAccountRenewConfiguration(RenewalModeType.MANUAL,
            RenewalTargetType.PASSWORD, null, "Good-pw1"), renewed::set);
        // The new password is returned while the account id stays the same.
        assertEquals("Good-pw1", renewed.await().data.account.password);
        assertEquals(id, renewed.data.account.id);

        // A fresh install: no session and a new guest id on the device.
        logout(activity);
        PreferencesUtil.remove("guest_uuid");
        ReflectionHelpers.setField(GamebaseSystemInfo.getInstance(), "guestUuid", null);

        GamebaseTestSupport.Result<AuthToken> wrong = new GamebaseTestSupport.Result<>();
        Gamebase.transferAccountWithIdPLogin(id, "other-pw", wrong::set);
        // The wrong password must fail before the correct one is tried.
        assertNotNull(wrong.await().error);
        GamebaseTestSupport.Result<AuthToken> transferred = new GamebaseTestSupport.Result<>();
        Gamebase.transferAccountWithIdPLogin(id, "Good-pw1", transferred::set);

        assertNull(transferred.await().error);
        // The transfer logs in the original user and maps the device's current guest id to that
        // user.
        assertEquals(userId, Gamebase.getUserID());
        assertEquals("guest", Gamebase.getLastLoggedInProvider());
        assertEquals(userId, auth.findUser("guest", "GAMEBASE" + GamebaseSystemInfo.getInstance().getGuestUUID()).userId);
    }

    @Test
    public void transferAccountLoginIsRefusedWhileAnIdPOtherThanGuestIsLoggedIn() throws Exception {
        Activity activity = support.initialize();
        loginWithGoogle(activity);

        GamebaseTestSupport.Result<AuthToken> refused = new GamebaseTestSupport.Result<>();
        // Any id works here, since a Google session makes the SDK refuse with code 9 before any
        // server call.
        Gamebase.transferAccountWithIdPLogin("ANYID", "pw", refused::set);

        assertEquals(9, refused.await().error.getCode());
        assertTrue(support.server.getCalls("gateway", "transferAccountWithIdPLogin").isEmpty());
    }

    @Test
    public void temporaryWithdrawalRequestedThenCancelled() throws Exception {
        Activity activity = support.initialize();
        String userId = login(activity, "guest").data.getUserId();

        GamebaseTestSupport.Result<TemporaryWithdrawalInfo> requested = new GamebaseTestSupport.Result<>();
        Gamebase.TemporaryWithdrawal.requestWithdrawal(activity, requested::set);

        // The grace period date is in the future and matches the server's record, and cancelling
        // resets the server's value to 0.
        assertTrue(requested.await().data.gracePeriodDate > System.currentTimeMillis());
        assertEquals(requested.data.gracePeriodDate, auth.getUser(userId).gracePeriodDate);

        GamebaseTestSupport.Result<Void> cancelled = new GamebaseTestSupport.Result<>();
        Gamebase.TemporaryWithdrawal.cancelWithdrawal(activity, cancelled::set);

        assertNull(cancelled.await().error);
        assertEquals(0, auth.getUser(userId).gracePeriodDate);
    }

    @Test
    public void aBannedUsersLoginShowsTheBanPopupAndItsDetailPage() throws Exception {
        // This test builds its own activity and configuration, because the ban popup needs
        // enablePopup(true).
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GamebaseTestSupport.initialize(activity, GamebaseConfiguration.newBuilder(GamebaseTestSupport.APP_ID,
            GamebaseTestSupport.APP_VERSION, "GG").enablePopup(true).build());
        String userId = login(activity, "guest").data.getUserId();
        logout(activity);
        // The ban is set after logout so the next guest login is the one refused.
        auth.ban(userId, "cheating");

        GamebaseTestSupport.Result<AuthToken> result = new GamebaseTestSupport.Result<>();
        Gamebase.login(activity, "guest", result::set);
        GamebaseTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work queued by the click, which starts the detail page.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        org.robolectric.shadows.ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        // The detail page opens in the SDK's WebViewActivity.
        assertEquals(com.pridalio.android.gamebase.base.webview.WebViewActivity.class.getName(),
            detail.intent.getComponent().getClassName());

        // Closing the detail page brings the popup back; its close button ends the login.
        Gamebase.onActivityResult(detail.requestCode, Activity.RESULT_CANCELED, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The popup shown again is a new dialog, not the first one.
        assertNotEquals(popup, again);
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Closing the popup ends the login with code 7, keeps the ban message for getBanInfo and
        // leaves no session.
        assertEquals(7, result.await().error.getCode());
        assertEquals("cheating", Gamebase.getBanInfo().message);
        assertNull(Gamebase.getUserID());
    }

    @Test
    public void loginInAMaintenanceWindowIsRefusedByTheLaunchingStatus() throws Exception {
        Activity activity = support.initialize();
        // A maintenance window that began a second ago and ends in a minute.
        support.app.maintenanceBegin = System.currentTimeMillis() - 1000;
        support.app.maintenanceEnd = System.currentTimeMillis() + 60000;
        // The cached status is older than the status period, so login queries it again.
        ReflectionHelpers.setField(ReflectionHelpers.getField(LaunchingManager.getInstance(), "launchingClient"), "statusTime", 0L);

        GamebaseTestSupport.Result<AuthToken> result = login(activity, "guest");

        // The refresh reports maintenance, so login answers 3701 before any idPLogin call.
        assertEquals(3701, result.error.getCode());
        assertTrue(support.server.getCalls("gateway", "idPLogin").isEmpty());
    }

    @Test
    public void loginBeforeInitializeAnswersNotInitialized() throws Exception {
        // This activity is never passed to initialize, so login answers code 1 and never reaches
        // the server.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        GamebaseTestSupport.Result<AuthToken> result = login(activity, "guest");

        assertEquals(1, result.error.getCode());
        assertTrue(support.server.getCalls("gateway", "idPLogin").isEmpty());
    }
}
