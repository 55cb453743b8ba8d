/*
 * Holds the signed-in Gamebase user as one shared instance and runs the account flows against it:
 * IdP login, token login with a stored Gamebase token, logout, withdrawal, IdP mapping, forced
 * mapping and account transfer. Public entry points check login state and the shared in-progress
 * flag, wrap the caller's callback, then hand off to the IdP layer in delegate and to one of the
 * server clients built in initialize, whose response callbacks are given this manager. The current
 * AuthToken, the last provider name and the third IdP code are kept both in fields and in
 * preferences, and token listeners are notified whenever a token is applied or cleared. initialize
 * must run, after launching info exists, before any flow that touches delegate, loadingIndicator
 * or the server clients.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.gamebase.auth.data.AuthGamebaseToken;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.auth.AuthProviderManager;
import com.pridalio.android.gamebase.ban.BanPopup;
import com.pridalio.android.gamebase.k.callback.BaseCallback;
import com.pridalio.android.gamebase.k.callback.TokenCallback;
import com.pridalio.android.gamebase.k.login.AuthLoginImpl;
import com.pridalio.android.gamebase.k.login.AuthLoginService;
import com.pridalio.android.gamebase.k.logout.AuthLogoutImpl;
import com.pridalio.android.gamebase.k.logout.AuthLogoutService;
import com.pridalio.android.gamebase.k.mapping.AuthMappingImpl;
import com.pridalio.android.gamebase.k.mapping.AuthMappingService;
import com.pridalio.android.gamebase.transfer.TransferAccountApi;
import com.pridalio.android.gamebase.transfer.TransferAccountClient;
import com.pridalio.android.gamebase.auth.withdrawal.AuthWithdrawal;
import com.pridalio.android.gamebase.auth.withdrawal.TemporaryWithdrawalApi;
import com.pridalio.android.gamebase.auth.withdrawal.WithdrawalApi;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.ValueObject;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredentials;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.util.StringUtil;
import com.pridalio.android.gamebase.core.LanguageBase;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.ui.LoadingIndicator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;

/**
 * Package-private and final with a private constructor, so the only instance is the one handed out
 * by getInstance; every caller in the package shares the token, flags and listener set below.
 */
final class AuthManager extends LanguageBase {

    private static final String LOG_TAG = "GamebaseAuth";

    /**
     * Preference keys for the persisted login state: the serialized Gamebase token, the plain
     * provider name and the third IdP code, which is stored through the encrypted string
     * accessors.
     */
    private static final String PREF_KEY_GAMEBASE_TOKEN = "auth_gamebase_token";
    private static final String PREF_KEY_LAST_LOGGED_IN_PROVIDER = "auth_last_logged_in_provider";
    private static final String PREF_KEY_LAST_LOGGED_IN_THIRD_IDP_CODE = "auth_last_logged_in_third_idp_code";
    /**
     * Read in loginForLastLoggedIn and sent with the token login request; nothing in this class
     * writes it.
     */
    private static final String PREF_KEY_TOAST_AUTH_EXTRA_PARAMS = "authExtraParams";

    /**
     * The server clients are null until initialize builds them, so any flow that reaches them
     * before initialize fails there.
     */
    private AuthLoginService loginApi;
    private AuthMappingService mappingApi;
    private AuthLogoutService logoutApi;
    private WithdrawalApi withdrawApi;
    private TemporaryWithdrawalApi temporaryWithdrawalApi;
    private TransferAccountApi transferAccountApi;

    /**
     * IdP layer, created in initialize; several public getters below return null while it is still
     * null instead of calling into it.
     */
    AuthProviderManager delegate;
    /**
     * Replaced, never left null, once getAuthToken or setAuthToken has run; an empty AuthToken
     * means nobody is logged in, because isLoggedIn looks only at its user id.
     */
    private AuthToken authToken;
    /**
     * In-memory copies of the two preference values; setLastLoggedInProvider and
     * clearLastLoggedInProvider keep each field and its preference in step.
     */
    private String lastLoggedInProvider;
    private String lastLoggedInThirdIdpCode;
    /**
     * Set by onDataResult and onResult on every wrapped completion, null on success, and read by
     * getBanInfo.
     */
    private GamebaseException lastAuthException;
    /**
     * One flag shared by login, token login, add mapping, forced mapping and remove mapping, so
     * only one of these can run at a time; it is read and written only through the synchronized
     * accessors.
     */
    private boolean loginInProgress;
    LoadingIndicator loadingIndicator;
    /**
     * Copied from initialize; when false, handleBanOrError skips the popup and reports the error
     * at once.
     */
    private boolean banPopupEnabled;
    private BanPopup banHandler;
    /**
     * A copy-on-write set: notifyAuthCallbacks iterates a snapshot, so a listener may add or
     * remove listeners while being notified, and adding an equal listener twice keeps one entry.
     */
    private Set<BaseCallback> authCallbacks = new CopyOnWriteArraySet<BaseCallback>();

    // When set, the next add mapping first logs out of the target IdP.
    private boolean transferAccountFlag = false;

    /**
     * Holder class idiom: the JVM initializes InstanceHolder, and so builds the single
     * AuthManager, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final AuthManager instance = new AuthManager();
    }

    public static AuthManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * banHandler is made here rather than in initialize, so onActivityResult can forward to it
     * even before initialize runs.
     */
    private AuthManager() {
        banHandler = new BanPopup();
    }

    /**
     * Precondition: LaunchingManager must already hold launching info, since its idp info and
     * client settings are read without a null check.
     */
    public void initialize(final Context ctx, final boolean useLocalLogin, final boolean banPopupEnabled) {
        final LaunchingInfo launchingInfo = LaunchingManager.getInstance().getLaunchingInfo();
        final Map<String, Object> idpInfo = launchingInfo.getIdpInfo();
        final ValueObject forceRemoteVO = launchingInfo.getTcgbClient().getForceRemoteSettings();
        Map<String, Object> forceRemoteSettingsMap = null;
        try {
            // The force-remote settings are converted to a map through their JSON form; if that
            // conversion throws, including on a missing value object, the map stays null and
            // delegate is initialized without those settings.
            forceRemoteSettingsMap = JsonUtil.toMap(forceRemoteVO.toJsonString());
        } catch (JSONException e) {
            Logger.i(LOG_TAG, "Launching does not have forceRemoteSettings information.");
            Logger.i(LOG_TAG, e.toString());
        } catch (Exception e) {
            Logger.i(LOG_TAG, "Launching does not have forceRemoteSettings information.");
            Logger.i(LOG_TAG, e.toString());
        }

        // A new AuthProviderManager is built on each initialize call, so calling initialize again
        // drops the IdP state held by the previous one.
        delegate = new AuthProviderManager();
        delegate.initialize(ctx, idpInfo, forceRemoteSettingsMap, useLocalLogin);

        // Starts with an empty token rather than the one saved in preferences;
        // loginForLastLoggedInProvider falls back to loadGamebaseToken for that stored token.
        authToken = new AuthToken();

        // The provider name and third IdP code survive restarts because they are read back from
        // preferences here.
        lastLoggedInProvider = loadLastLoggedInProvider();
        lastLoggedInThirdIdpCode = loadLastLoggedInThirdIdpCode();

        this.banPopupEnabled = banPopupEnabled;

        // Resets the in-progress flag in case a previous initialize left it set.
        loginInProgress = false;
        loadingIndicator = new LoadingIndicator();

        final GamebaseContext context = GamebaseContext.getInstance();
        final String apiVersion = GamebaseSystemInfo.getInstance().getServerApiVersion();
        final String appId = GamebaseSystemInfo.getInstance().getAppId();

        // Each server client gets the same context, server API version and app id.
        loginApi = new AuthLoginImpl(context, apiVersion, appId);
        mappingApi = new AuthMappingImpl(context, apiVersion, appId);
        logoutApi = new AuthLogoutImpl(context, apiVersion, appId);
        // One AuthWithdrawal object serves both the permanent and the temporary withdrawal
        // interfaces.
        AuthWithdrawal authWithdrawal = new AuthWithdrawal(context, apiVersion, appId);
        withdrawApi = authWithdrawal;
        temporaryWithdrawalApi = authWithdrawal;
        transferAccountApi = new TransferAccountClient(context, apiVersion, appId);
    }

    @Override
    public void onLaunchingInfoUpdate(LaunchingInfo launchingInfo) {
        // Launching updates that arrive before initialize are dropped, since there is no IdP layer
        // yet to pass them to.
        if (delegate == null) {
            return;
        }

        delegate.onLaunchingInfoUpdate(launchingInfo);
    }

    /**
     * Lazily creates an empty token so callers never see null; before initialize this makes
     * isLoggedIn false and getAccessToken return whatever an empty AuthToken holds.
     */
    private AuthToken getAuthToken() {
        if (authToken == null) {
            authToken = new AuthToken();
        }

        return authToken;
    }

    /**
     * Drops the stored third IdP code and replaces the token with an empty one, which setAuthToken
     * also persists; the last provider name field and preference are left as they are.
     */
    final void clearAuthToken() {
        Logger.d(LOG_TAG, "clearAuthToken()");

        clearLastLoggedInProvider();

        setAuthToken(null);
    }

    /**
     * Returns the token saved by saveGamebaseToken, or an empty AuthGamebaseToken when nothing is
     * stored, so callers can call getAccessToken on the result without a null check.
     */
    private static AuthGamebaseToken loadGamebaseToken() {
        Logger.d(LOG_TAG, "loadGamebaseToken()");

        // The stored JSON is logged through maskToken, so only whether it exists shows up in the
        // log.
        String serializedToken = PreferencesUtil.getString(PREF_KEY_GAMEBASE_TOKEN, null);
        Logger.i(LOG_TAG, "Gamebase token from preference: " + maskToken(serializedToken));

        if (!StringUtil.isEmpty(serializedToken)) {
            return ValueObject.fromJson(serializedToken, AuthGamebaseToken.class);
        } else {
            return new AuthGamebaseToken();
        }
    }

    /**
     * Overwrites the stored JSON each time; a cleared login stores the JSON of an empty token
     * instead of removing the key.
     */
    private static void saveGamebaseToken(AuthGamebaseToken gamebaseToken) {
        Logger.d(LOG_TAG, "saveGamebaseToken()");

        PreferencesUtil.putString(PREF_KEY_GAMEBASE_TOKEN, gamebaseToken.toJsonString());
    }

    /**
     * Only the third IdP code is removed here, from both preferences and the field; the provider
     * name is kept.
     */
    private void clearLastLoggedInProvider() {
        PreferencesUtil.remove(PREF_KEY_LAST_LOGGED_IN_THIRD_IDP_CODE);

        lastLoggedInThirdIdpCode = null;
    }

    private static String loadLastLoggedInProvider() {
        Logger.d(LOG_TAG, "loadLastLoggedInProviderName()");

        return PreferencesUtil.getString(PREF_KEY_LAST_LOGGED_IN_PROVIDER, null);
    }

    public String getLastLoggedInProvider() {
        return lastLoggedInProvider;
    }

    /**
     * The third IdP code is kept with the encrypted string accessors, unlike the plain provider
     * name.
     */
    private static String loadLastLoggedInThirdIdpCode() {
        Logger.d(LOG_TAG, "loadLastLoggedInThirdIdPCode()");

        return PreferencesUtil.getEncryptedString(PREF_KEY_LAST_LOGGED_IN_THIRD_IDP_CODE, null);
    }

    public String getLastLoggedInThirdIdpCode() {
        return lastLoggedInThirdIdpCode;
    }

    // Keeps tokens out of the log output.
    private static String maskToken(String token) {
        // Any token, whatever its length or content, logs as "****"; a missing one logs as "null".
        return token == null ? "null" : "****";
    }

    /**
     * Derived from the most recent wrapped completion only; a later successful call stores null as
     * the last exception, after which this returns null even if an earlier call was rejected.
     */
    public BanInfo getBanInfo() {
        GamebaseException exception = getLastAuthException();
        if ( null == exception ) {
            Logger.w(LOG_TAG, "getBanInfo() : null");
            return null;
        }

        // BanInfo.from returns null when the exception carries no ban details, which is logged but
        // still returned.
        BanInfo banInfo = BanInfo.from(exception);

        if ( null == banInfo ) {
            Logger.w(LOG_TAG, "getBanInfo() : null");
        }

        return banInfo;
    }

    /**
     * Reads the mapping keys of the in-memory token; updateAuthToken and applyLogoutForToken
     * refresh its mapping list after mapping changes.
     */
    public List<String> getAuthMappingKeys() {
        return getAuthToken().getAuthMappingInfoKeyList();
    }

    /**
     * A one-shot flag: addMapping and addMappingForcibly read it and reset it to false before
     * logging in.
     */
    public boolean isTransferAccount() {
        return transferAccountFlag;
    }

    public void setTransferAccountFlag(boolean transferAccountFlag) {
        this.transferAccountFlag = transferAccountFlag;
    }

    /**
     * synchronized so the flag written by one thread is seen by a callback running on another.
     */
    private synchronized boolean isLoginInProgress() {
        return loginInProgress;
    }

    private synchronized void setLoginInProgress(boolean loginInProgress) {
        this.loginInProgress = loginInProgress;
    }

    private void beginLoginProcess() {
        setLoginInProgress(true);
    }

    private void endLoginProcess() {
        setLoginInProgress(false);
    }

    /**
     * Logs in to the given IdP and then authenticates the result with the Gamebase server.
     *
     * @param activity context activity.
     * @param providerName IdP name.
     * @param additionalProviderInfo additional information for the IdP login.
     * <ul>
     * <li>
     * "ignore_already_logged_in": if true, the current login state is ignored.
     * </li>
     * </ul>
     *
     * @param callback callback to be called when user finished the login process.
     * <ul>
     * <li>
     * result: AuthToken instance.<br/>
     * if an error occurs, result is null.
     * </li>
     * </ul>
     */
    public void login(
            final Activity activity,
            final String providerName,
            final Map<String, Object> additionalProviderInfo,
            GamebaseDataCallback<AuthToken> callback
    ) {
        Logger.d(LOG_TAG, "login(" + providerName + ")");

        // Wrapped first so that every outcome, early rejections included, passes through
        // onDataResult, which records the last exception and clears the in-progress flag.
        final GamebaseDataCallback<AuthToken> finalCallback = wrapDataCallback(callback);

        // The ignore_already_logged_in flag must be a Boolean if present; with it set to true, a
        // logged-in user may log in again.
        if (isLoggedIn() && !hasIgnoreAlreadyLoggedIn(additionalProviderInfo)) {
            GamebaseException exception = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", 3201, "You are already logged in.");
            finalCallback.onCallback(null, exception);
            return;
        }

        // Rejected with 3010 while another flow holds the flag; onDataResult leaves the flag set
        // on 3010, so the running flow keeps it.
        if (isLoginInProgress()) {
            Logger.e(LOG_TAG, "Previous login process is not finished. Try to login after that previous one is finished.");
            finalCallback.onCallback(null,
                    GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 3010));
            return;
        }
        // From here on, every path must end in finalCallback, because that is what releases the
        // in-progress flag.
        beginLoginProcess();

        // The IdP login runs first; handleLoginResult then sends its credentials to the Gamebase
        // server.
        delegate.login(activity, providerName, additionalProviderInfo,
                (authProviderCredentials, exception) -> handleLoginResult(providerName, finalCallback,
                        additionalProviderInfo, activity, authProviderCredentials, exception));
    }

    /**
     * Logs in with the given IdP credential.
     *
     * @param activity context activity.
     * @param credential login credential.
     * @param callback callback to be called when user finished the login process.
     *
     * <ul>
     * <li>
     * result: AuthToken instance.<br/>
     * if an error occurs, result is null.
     * </li>
     * </ul>
     */
    public void login(final Activity activity,
            AuthProviderCredentials credential, GamebaseDataCallback<AuthToken> callback) {
        // Wrapped once here; the token-login branch below passes the raw callback instead, so it
        // is not wrapped twice.
        final GamebaseDataCallback<AuthToken> finalCallback = wrapDataCallback(callback);

        // Null and empty-name checks come before the already-logged-in check, so a bad credential
        // always reports error 3, even when a user is logged in.
        if ( null == credential ) {
            Logger.w(LOG_TAG, "login() failed : 'providerCredential' is null'");
            finalCallback.onCallback(null, GamebaseError
                    .newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", 3, "'providerCredential' is null"));
            return;
        }

        String providerName = credential.getProviderName();
        if (StringUtil.isEmpty(providerName)) {
            Logger.w(LOG_TAG, "login() failed : 'providerName' is not exist'");
            finalCallback.onCallback(null, GamebaseError
                    .newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", 3, "'providerName' is empty'"));
            return;
        }

        Logger.d(LOG_TAG, "login(" + providerName + ")");

        // The ignore flag is read from the credential itself here, with the same Boolean rule as
        // the map version.
        if (isLoggedIn() && !hasIgnoreAlreadyLoggedIn(credential)) {
            GamebaseException exception = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", 3201, "You are already logged in.");
            finalCallback.onCallback(null, exception);
            return;
        }

        // A credential carrying a Gamebase access token goes to token login instead of IdP login,
        // with shouldClearAuthToken false. It is diverted before the in-progress check because
        // loginForLastLoggedIn does that check and wraps the raw callback itself.
        if (credential.containsKey("gamebase_access_token")) {
            loginForLastLoggedIn(activity, credential, false, callback);
            return;
        }

        // The in-progress check follows the token-login branch, which runs its own check.
        if (isLoginInProgress()) {
            Logger.e(LOG_TAG, "Previous login process is not finished. Try to login after that previous one is finished.");
            finalCallback.onCallback(null,
                    GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 3010));
            return;
        }
        beginLoginProcess();

        // A provider that is not configured ends with 3202 and the provider name; finalCallback
        // releases the flag taken just above.
        AuthProviderConfiguration configuration = delegate.getProviderSettings(providerName);
        if (null == configuration) {
            Logger.d(LOG_TAG, "Invalid provider initSettings");
            finalCallback.onCallback(null,
                    GamebaseError
                            .newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", 3202, providerName));
            return;
        }

        // Unlike the provider-name overload, no IdP login runs here; the given credential goes
        // straight to the server request.
        loginWithIdpConfiguration(activity, configuration, credential, finalCallback);
    }

    /**
     * Get access token of Gamebase member.
     *
     * @return access token.
     */
    public String getAccessToken() {
        // Empty, not an error, when nobody is logged in, since it reads the always-present
        // AuthToken.
        return getAuthToken().getAccessToken();
    }

    /**
     * Withdraws the current user.
     *
     * @param activity context activity.
     * @param callback callback to be called when the withdrawal has finished.
     */
    public void withdraw(final Activity activity, GamebaseCallback callback) {
        Logger.d(LOG_TAG, "withdraw()");

        // Withdrawal does not take the in-progress flag, but its wrapped completion still runs
        // onResult.
        final GamebaseCallback finalCallback = wrapGamebaseCallback(callback);

        // Error 2 is the not-logged-in result for every user-bound call in this class.
        if (!isLoggedIn()) {
            finalCallback.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 2));
            return;
        }

        final String userId = getAuthToken().getUserId();
        final String accessToken = getAccessToken();

        Logger.i(LOG_TAG, "userId: " + userId);
        Logger.i(LOG_TAG, "accessToken: " + maskToken(accessToken));

        // isLoggedIn already ensures the user id is non-empty; the access token check is the one
        // that can still fail here.
        Validate.requireNonEmpty(userId, "userId");
        Validate.requireNonEmpty(accessToken, "accessToken");

        // The indicator is shown with the given activity before the request, and
        // ActivityAuthCallback is handed the same activity.
        loadingIndicator.show(activity);

        withdrawApi.requestWithdrawal(userId, accessToken, new ActivityAuthCallback(this, activity, finalCallback));
    }

    /**
     * Requests a temporary withdrawal of the current user.
     *
     * @param callback callback to be called with the temporary withdrawal information.
     * <ul>
     * <li>
     * if an error occurs, result is null.
     * </li>
     * </ul>
     */
    public void requestTemporaryWithdrawal(GamebaseDataCallback<TemporaryWithdrawalInfo> callback) {
        // Wrapped before the login check so a not-logged-in rejection is also recorded as the last
        // exception.
        final GamebaseDataCallback<TemporaryWithdrawalInfo> finalCallback = wrapDataCallback(callback);
        Logger.d(LOG_TAG, "requestTemporaryWithdrawal()");

        if (!isLoggedIn()) {
            finalCallback.onCallback(null,
                    GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 2));
            return;
        }

        String userId = getAuthToken().getUserId();
        String accessToken = getAccessToken();

        // The same AuthWithdrawal object built in initialize handles this request through its
        // temporary-withdrawal interface.
        temporaryWithdrawalApi.requestTemporaryWithdrawal(userId, accessToken, new TemporaryWithdrawalCallback(this, finalCallback));
    }

    /**
     * Cancels the temporary withdrawal of the current user.
     *
     * @param callback callback to be called when the request has finished.
     */
    public void cancelTemporaryWithdrawal(GamebaseCallback callback) {
        // Same pattern as requestTemporaryWithdrawal, with a result-only callback.
        final GamebaseCallback finalCallback = wrapGamebaseCallback(callback);
        Logger.d(LOG_TAG, "cancelTemporaryWithdrawal()");

        if (!isLoggedIn()) {
            finalCallback.onCallback(
                    GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 2));
            return;
        }

        String userId = getAuthToken().getUserId();
        String accessToken = getAccessToken();

        temporaryWithdrawalApi.cancelTemporaryWithdrawal(userId, accessToken, new CancelTemporaryWithdrawalCallback(this, finalCallback));
    }

    /**
     * Issues a transfer account for the current user.
     *
     * @param callback callback to be called with the issued transfer account information.
     * <ul>
     * <li>
     * if an error occurs, result is null.
     * </li>
     * </ul>
     */
    public void issueTransferAccount(GamebaseDataCallback<TransferAccountInfo> callback) {
        // No loading indicator and no in-progress flag for transfer-account requests; only the
        // login check guards them.
        final GamebaseDataCallback<TransferAccountInfo> finalCallback = wrapDataCallback(callback);
        Logger.d(LOG_TAG, "issueTransferAccount()");

        if (!isLoggedIn()) {
            finalCallback.onCallback(null,
                    GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 2));
            return;
        }

        String userId = getAuthToken().getUserId();
        String accessToken = getAccessToken();

        // TransferAccountInfoListener gets this manager and the wrapped callback.
        transferAccountApi.issueTransferAccount(userId, accessToken, new TransferAccountInfoListener(this, finalCallback));
    }

    /**
     * Renews the transfer account of the current user.
     *
     * @param configuration renew configuration.
     * @param callback callback to be called with the renewed transfer account information.
     * <ul>
     * <li>
     * if an error occurs, result is null.
     * </li>
     * </ul>
     */
    public void renewTransferAccount(TransferAccountRenewConfiguration configuration,
            GamebaseDataCallback<TransferAccountInfo> callback) {
        // Unlike issueTransferAccount and queryTransferAccount, no login check runs here: the
        // current user id and token are read first and passed on as they are.
        String userId = getAuthToken().getUserId();
        String accessToken = getAccessToken();

        Logger.d(LOG_TAG, "renewTransferAccount()");

        final GamebaseDataCallback<TransferAccountInfo> finalCallback = wrapDataCallback(callback);

        // The renew configuration is forwarded unchanged to the transfer client.
        transferAccountApi.renewTransferAccount(userId, accessToken, configuration, new TransferAccountInfoResultCallback(this, finalCallback));
    }

    /**
     * Login state is only whether the in-memory token has a user id; a token restored to
     * preferences alone does not count.
     */
    public boolean isLoggedIn() {
        return !StringUtil.isEmpty(getAuthToken().getUserId());
    }

    /**
     * True only when the Gamebase user id is non-empty and the credential has
     * ignore_already_logged_in set to true; onLastLoggedInLoginFailed uses it to decide whether to
     * tear down the provider login.
     */
    boolean isLoggedInWithCredential(AuthProviderCredentials credential) {
        return !StringUtil.isEmpty(Gamebase.getUserID()) && hasIgnoreAlreadyLoggedIn(credential);
    }

    /**
     * Shared by loginForLastLoggedInProvider, which passes shouldClearAuthToken true, and login
     * with a credential holding gamebase_access_token, which passes false; the value is handed on
     * to AuthTokenCallback.
     */
    private void loginForLastLoggedIn(final Activity activity,
            final AuthProviderCredentials credential,
            final boolean shouldClearAuthToken,
            GamebaseDataCallback<AuthToken> callback) {
        Logger.d(LOG_TAG, "loginForLastLoggedIn()");

        final GamebaseDataCallback<AuthToken> finalCallback = wrapDataCallback(callback);

        // The in-progress check runs before the credential is read, so a second call is refused
        // even with a bad credential.
        if (isLoginInProgress()) {
            Logger.e(LOG_TAG, "Previous authentication process is not finished. Try to login after that previous one is finished.");
            finalCallback.onCallback(null,
                    GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 3010));
            return;
        }
        // The validation failures below run after the flag is taken and rely on finalCallback to
        // release it.
        beginLoginProcess();

        // Both values are cast to String; loginForLastLoggedInProvider builds the credential with
        // exactly these two keys.
        final String providerName = (String) credential.get("provider_name");
        final String lastAccessToken = (String) credential.get("gamebase_access_token");

        if (StringUtil.isEmpty(providerName)) {
            finalCallback.onCallback(null,
                    GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", 3, "'providerName' is empty'"));
            return;
        }

        if (StringUtil.isEmpty(lastAccessToken)) {
            finalCallback.onCallback(null,
                    GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", 3, "'accessToken' is empty"));
            return;
        }

        Logger.v(LOG_TAG, "providerName: " + providerName);
        Logger.v(LOG_TAG, "accessToken: " + maskToken(lastAccessToken));

        // A provider that delegate reports as unavailable cannot use token login; the error text
        // tells the caller to log in with that provider instead.
        if (!delegate.isProviderAvailable(providerName)) {
            finalCallback.onCallback(null,
                    GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", 3002,
                            "This provider(" + providerName + ") does not support the loginForLastLoggedIn.\n" +
                            "Please call Gamebase.login(\"" + providerName + "\")."));
            return;
        }

        // Missing or unreadable extra params leave the map null; a JSON failure is logged and the
        // login goes on.
        Map<String, Object> authExtraParams = null;
        try {
            authExtraParams = PreferencesUtil.getMap(PREF_KEY_TOAST_AUTH_EXTRA_PARAMS);
        } catch (JSONException e) {
            Logger.d(LOG_TAG, e.toString());
        }

        loadingIndicator.show(activity);

        // Both the in-memory access token and the one from the credential are sent; for
        // loginForLastLoggedInProvider they are the same value unless the in-memory one was empty.
        loginApi.requestTokenLogin(providerName, getAccessToken(), lastAccessToken, authExtraParams,
                new AuthTokenCallback(this, providerName, finalCallback, activity, credential, shouldClearAuthToken));
    }

    /**
     * Logs out the current user.
     *
     * @param activity context activity.
     * @param additionalParams information for logout.
     * <ul>
     * <li>
     * "skip_idp_logout": If the value is True, it does not call the logout API of IdP SDK.<br/>
     * </li>
     * <li>
     * "skip_expire_gamebase_token": If the value is True, it does not call the logout API of the Gamebase server.<br/>
     * </li>
     * </ul>
     *
     * @param callback callback to be called when logout process has finished.
     */
    public void logout(final Activity activity, final Map<String, Object> additionalParams, GamebaseCallback callback) {
        Logger.d(LOG_TAG, "logout()");

        // Logout does not take the in-progress flag but completes through onResult like the other
        // calls.
        final GamebaseCallback finalCallback = wrapGamebaseCallback(callback);

        if (!isLoggedIn()) {
            finalCallback.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 2));
            return;
        }

        final String userId = getAuthToken().getUserId();
        final String accessToken = getAccessToken();

        Logger.i(LOG_TAG, "userId: " + userId);
        Logger.i(LOG_TAG, "accessToken: " + maskToken(accessToken));

        Validate.requireNonEmpty(userId, "userId");
        Validate.requireNonEmpty(accessToken, "accessToken");

        // With skip_expire_gamebase_token set to true, the server call is skipped: local state is
        // cleared and the callback gets null at once.
        if (additionalParams != null && additionalParams.containsKey("skip_expire_gamebase_token")) {
            // The value must be a Boolean; a missing or other-typed value under this key fails the
            // cast or the unboxing.
            final boolean withoutLogoutAPI = (Boolean) additionalParams.get("skip_expire_gamebase_token");
            if (withoutLogoutAPI) {
                logoutInternal(activity, additionalParams);
                finalCallback.onCallback(null);
                return;
            }
        }

        // A null activity is allowed here: the indicator is skipped and the activity, null or not,
        // is handed to AuthFlowCallback.
        if (activity != null) {
            loadingIndicator.show(activity);
        }

        // AuthFlowCallback gets the activity and the same additionalParams, so the skip flags are
        // available when the server answers.
        logoutApi.requestLogout(userId, accessToken, new AuthFlowCallback(this, activity, additionalParams, finalCallback));
    }

    /**
     * Logs in to the account of the given transfer key with a newly generated guest credential.
     * Only allowed when nobody or a guest is logged in.
     */
    public void transferAccountWithIdPLogin(final String transferKey, final String accessToken, GamebaseDataCallback<AuthToken> callback) {
        // Does not take the in-progress flag; only the logged-in provider check guards it.
        Logger.d(LOG_TAG, "transferAccountWithIdPLogin()");
        final GamebaseDataCallback<AuthToken> finalCallback = wrapDataCallback(callback);

        // Allowed when nobody is logged in or the last provider is guest, compared without case;
        // any other logged-in provider is refused with error 9 naming that provider.
        if (isLoggedIn() && !getLastLoggedInProvider().equalsIgnoreCase("guest")) {
            GamebaseException exception = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", 9, getLastLoggedInProvider());
            Logger.w(LOG_TAG, exception.getMessage());
            finalCallback.onCallback(null, exception);
            return;
        }

        final AuthProviderConfiguration configuration = delegate.getProviderSettings("guest");
        final String guestAccessToken = isLoggedIn() ? getAccessToken() : null;
        Logger.i(LOG_TAG, "access token: " + maskToken(guestAccessToken));

        // Generate new guest accessToken
        String newGuestAccessToken = AuthProviderManager.generateGuestAccessToken();
        Logger.i(LOG_TAG, "Guest IdP access token: " + maskToken(newGuestAccessToken));

        // The new guest token is generated and wrapped before the configuration check, so it is
        // built even when the call ends with 3202.
        AuthProviderCredentials authProviderCredentials = new AuthProviderCredentials("guest",
                newGuestAccessToken, null);

        if (null == configuration) {
            Logger.d(LOG_TAG, "Invalid provider initSettings");
            finalCallback.onCallback(null,
                    GamebaseError
                            .newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", 3202, "guest"));
            return;
        }

        // The access token sent is the caller's argument, not the current user's token, together
        // with the guest configuration and the new guest credential.
        transferAccountApi.requestTransferAccountWithIdpLogin(transferKey, accessToken, configuration, authProviderCredentials, new GuestLoginCallback(this, finalCallback));
    }

    /**
     * True only for a non-null map whose ignore_already_logged_in value is Boolean true; a missing
     * key gives false.
     */
    private boolean hasIgnoreAlreadyLoggedIn(Map<String, Object> additionalProviderInfo) {

        return
                ( null != additionalProviderInfo )
                && additionalProviderInfo.containsKey("ignore_already_logged_in")
                && (Boolean)additionalProviderInfo.get("ignore_already_logged_in");
    }

    /**
     * Same rule as the map version, applied to a credential, which supports containsKey and get
     * the same way.
     */
    private boolean hasIgnoreAlreadyLoggedIn(AuthProviderCredentials credential) {

        return
                ( null != credential )
                        && credential.containsKey("ignore_already_logged_in")
                        && (Boolean)credential.get("ignore_already_logged_in");
    }

    /**
     * Common last step of both login overloads: shows the indicator and sends the IdP credential
     * and configuration to the server.
     */
    private void loginWithIdpConfiguration(final Activity activity,
                                           AuthProviderConfiguration configuration,
                                           AuthProviderCredentials credential,
                                           GamebaseDataCallback<AuthToken> callback) {
        final String providerName = configuration.getProviderName();
        // The third IdP code comes from the configuration, not the credential, and is passed on to
        // LoginWithIdPCallback.
        final String thirdIdpCode = configuration.getThirdIdPCode();

        // A provider without a third IdP code drops the stored one.
        if ( StringUtil.isEmpty(thirdIdpCode) ) {
            clearLastLoggedInProvider();
        }

        loadingIndicator.show(activity);

        // LoginWithIdPCallback gets the provider name, the third IdP code, the credential and the
        // caller's callback, which is already wrapped by the public entry point.
        loginApi.requestIdpLogin(configuration, credential,
                new LoginWithIdPCallback(this, providerName, thirdIdpCode, credential, callback, activity));
    }

    /**
     * Returns null before initialize; otherwise the provider's access token.
     */
    public String getAuthProviderAccessToken(String providerName) {
        if (delegate == null) {
            return null;
        }

        return delegate.getAccessToken(providerName);
    }

    /**
     * Like getAuthProviderAccessToken, null before initialize.
     */
    public String getAuthProviderUserId(String providerName) {
        if (delegate == null) {
            return null;
        }

        return delegate.getUserId(providerName);
    }

    /**
     * Every activity result goes to both the IdP layer and the ban popup; neither call filters by
     * request code here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (delegate != null) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }

        if (banHandler != null) {
            banHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Null before initialize; otherwise whatever profile delegate holds for that provider.
     */
    public AuthProviderProfile getAuthProviderProfile(String providerName) {
        if (delegate == null) {
            return null;
        }

        return delegate.getProviderProfile(providerName);
    }

    /**
     * Removes every listener, including ones added by other callers.
     */
    public void clearAuthCallbacks() {
        authCallbacks.clear();
    }

    public void addListener(BaseCallback callback) {
        authCallbacks.add(callback);
    }

    public void removeAuthCallback(BaseCallback callback) {
        authCallbacks.remove(callback);
    }

    private void notifyAuthCallbacksForToken(AuthToken authToken, String lastLoggedInProvider) {
        notifyAuthCallbacks(authToken, lastLoggedInProvider, null);
    }

    /**
     * Only listeners that are TokenCallback instances are told about token changes; other
     * BaseCallback listeners in the set are passed over.
     */
    private void notifyAuthCallbacks(AuthToken authToken, String lastLoggedInProvider, String thirdIdpCode) {
        for (BaseCallback callback : authCallbacks) {
            if (callback instanceof TokenCallback) {
                ((TokenCallback)callback).onTokenResult(authToken, lastLoggedInProvider, thirdIdpCode);
            }
        }
    }

    /**
     * The third IdP code is passed as null, so setLastLoggedInProvider leaves any stored code
     * untouched.
     */
    void setLoginState(String lastLoggedInProvider, AuthToken authToken) {
        setLastLoggedInProvider(lastLoggedInProvider, null);
        setAuthToken(authToken);
        // Listeners hear the provider name with a null third IdP code, even when a stored code is
        // kept.
        notifyAuthCallbacksForToken(authToken, lastLoggedInProvider);
    }

    /**
     * Called for a finished logout; the Gamebase token is cleared before the IdP logout so
     * listeners and later calls see a logged-out state.
     */
    void logoutInternal(Activity activity, Map<String, Object> additionalParams) {
        clearAuthToken();

        // IdP logout is skipped only when skip_idp_logout is present and Boolean true; a null map
        // or missing key logs out of every IdP.
        if (additionalParams == null || !additionalParams.containsKey("skip_idp_logout") || !(Boolean) additionalParams.get("skip_idp_logout")) {
            delegate.logoutAll(activity);
        }

        // Listeners get the fresh empty token that clearAuthToken installed, not null, with a null
        // provider.
        notifyAuthCallbacksForToken(authToken, null);
    }

    /**
     * Clears the Gamebase token, then withdraws from every IdP unconditionally, then notifies
     * listeners with the empty token and a null provider.
     */
    void withdrawAllInternal(Activity activity) {
        clearAuthToken();

        delegate.withdrawAll(activity);

        notifyAuthCallbacksForToken(authToken, null);
    }

    /**
     * Applied after a mapping change: when the last provider is guest, the token, provider and
     * third IdP code are all replaced; otherwise only the mapping list is refreshed.
     */
    void updateAuthToken(String providerName, AuthToken authToken, String thirdIdpCode) {
        // Example: last provider "Guest" and a new mapping for "google" makes "google" the last
        // provider and its token current; last provider "google" and a new mapping for "apple"
        // only refreshes the mapping list.
        boolean lastLoggedInProviderIsGuest = !StringUtil.isEmpty(lastLoggedInProvider)
                && lastLoggedInProvider.equalsIgnoreCase("guest");

        if (lastLoggedInProviderIsGuest) {
            applyAuthToken(providerName, authToken, thirdIdpCode);
        }

        // Runs in both cases; after applyAuthToken it copies the list onto the token just
        // installed.
        getAuthToken().setAuthMappingList(authToken.getAuthMappingList());
    }

    /**
     * Order matters: the provider and third code are stored, then the token is set and persisted,
     * and only then are listeners notified, so a listener reading this manager sees the new state.
     */
    void applyAuthToken(String lastLoggedInProvider, AuthToken authToken, String thirdIdpCode) {
        setLastLoggedInProvider(lastLoggedInProvider, thirdIdpCode);
        setAuthToken(authToken);

        notifyAuthCallbacks(authToken, lastLoggedInProvider, thirdIdpCode);
    }

    /**
     * Refreshes the mapping list and logs out of the given provider on the IdP side only; the
     * Gamebase login is left as it is.
     */
    void applyLogoutForToken(Activity activity, String lastLoggedInProvider, AuthToken authToken) {
        getAuthToken().setAuthMappingList(authToken.getAuthMappingList());

        delegate.logout(activity, lastLoggedInProvider);
    }

    /**
     * exception must be non-null, since its code is read at once; the flags choose how much login
     * state is torn down before the callback runs.
     */
    final void onLastLoggedInLoginFailed(Activity activity, String providerName, AuthToken authToken,
            GamebaseException exception, AuthProviderCredentials credential, boolean alwaysLogoutProvider,
            boolean shouldClearAuthToken, boolean shouldResetLastLoggedInProvider,
            GamebaseDataCallback<AuthToken> callback) {
        int code = exception.getCode();
        Logger.d(LOG_TAG, "onLastLoggedInLoginFailed, exception.code=" + code);

        // Codes 110 and 101 skip all cleanup and go straight to the callback with the given token.
        if (code != 110 && code != 101) {
            // Teardown runs when alwaysLogoutProvider is set or the credential was not a forced
            // re-login of a logged-in user.
            if (alwaysLogoutProvider || !isLoggedInWithCredential(credential)) {
                Logger.d(LOG_TAG, "shouldClearAuthToken: " + shouldClearAuthToken);
                if (shouldClearAuthToken) {
                    Logger.d(LOG_TAG, "Reset AuthToken to null.");
                    clearAuthToken();
                }

                Logger.d(LOG_TAG, "shouldResetLastLoggedInProvider: " + shouldResetLastLoggedInProvider);
                if (shouldResetLastLoggedInProvider) {
                    Logger.d(LOG_TAG, "Reset last logged in provider to null.");
                    // Passing a null code leaves the stored third IdP code in place; only the
                    // provider name becomes null.
                    setLastLoggedInProvider(null, null);
                }

                Logger.d(LOG_TAG, "Try to logout (" + providerName + ")");
                delegate.logout(activity, providerName);
            }

            // Code 7 goes to handleBanOrError, which reports null data instead of the given token.
            // Example: code 7, alwaysLogoutProvider false and a credential without the ignore flag
            // logs out of the provider first, then shows the ban popup if enabled.
            if (code == 7) {
                handleBanOrError(activity, exception, callback);
                return;
            }

            callback.onCallback(authToken, exception);
            return;
        }

        // Reached only for codes 110 and 101.
        callback.onCallback(authToken, exception);
    }

    /**
     * Reports a failed login, showing the ban popup first when the exception carries ban details.
     */
    void handleBanOrError(final Activity activity, final GamebaseException exception,
            final GamebaseDataCallback<AuthToken> finalCallback) {
        final BanInfo banInfo = BanInfo.from(exception);

        // All three must hold: popups enabled, a handler present and ban details present;
        // otherwise the error is reported at once.
        if (this.banPopupEnabled && this.banHandler != null && banInfo != null) {
            this.banHandler.showBanPopup(activity, banInfo, new BanPopup.CloseCallback() {
                @Override
                public void onClosed() {
                    // The callback is held back until the popup closes, so the caller hears of the
                    // failure only after the user dismisses it.
                    invokeCallbackWithNullAndException(finalCallback, exception);
                }
            });

            return;
        }

        finalCallback.onCallback(null, exception);
    }

    /**
     * Raw callback type, so it accepts a wrapped callback of any data type.
     */
    private static void invokeCallbackWithNullAndException(GamebaseDataCallback callback, GamebaseException exception) {
        callback.onCallback(null, exception);
    }

    /**
     * The logout error is ignored and the action always runs; addMappingForcibly passes its
     * mapping login here after logoutAsync.
     */
    private static void runRunnableSilently(Runnable r, GamebaseException e) {
        r.run();
    }

    /**
     * Like runRunnableSilently, the error is ignored; addMapping uses this one.
     */
    private static void runRunnable(Runnable r, GamebaseException e) {
        r.run();
    }

    /**
     * Each public entry point wraps exactly once, so onResult runs once per call.
     */
    private GamebaseCallback wrapGamebaseCallback(final GamebaseCallback callback) {
        return new GamebaseCallback() {
            @Override
            public void onCallback(GamebaseException exception) {
                onResult(callback, exception);
            }
        };
    }

    /**
     * Generic twin of wrapGamebaseCallback; data passes through unchanged to onDataResult.
     */
    private <T> GamebaseDataCallback<T> wrapDataCallback(final GamebaseDataCallback<T> callback) {
        return new GamebaseDataCallback<T>() {
            @Override
            public void onCallback(T data, GamebaseException exception) {
                onDataResult(callback, data, exception);
            }
        };
    }

    /**
     * Every wrapped data callback ends here, including early rejections such as "already logged
     * in" or invalid input. Every completion except a 3010 or 3201 rejection clears the
     * in-progress flag, and every completion overwrites the last exception, with null on success.
     */
    private void onDataResult(GamebaseDataCallback callback, Object data,
            GamebaseException exception) {
        if (!isConcurrentCallRejection(exception)) {
            endLoginProcess();
        }

        // Recorded before the caller's callback runs, so getBanInfo called from inside that
        // callback sees this exception.
        setLastAuthException(exception);
        if (exception != null) {
            Logger.w(LOG_TAG, exception.toString());
        }
        // A null caller callback is allowed; the flag and last exception are still updated.
        if (callback != null) {
            callback.onCallback(data, exception);
        }
    }

    /**
     * This is the no-data counterpart of onDataResult: it clears the in-progress flag, except on a
     * 3010 or 3201 rejection, and records the exception, or null, before the caller's callback
     * runs. A null caller callback is skipped.
     */
    private void onResult(GamebaseCallback callback, GamebaseException exception) {
        if (!isConcurrentCallRejection(exception)) {
            endLoginProcess();
        }

        setLastAuthException(exception);
        if (exception != null) {
            Logger.w(LOG_TAG, exception.toString());
        }
        if (callback != null) {
            callback.onCallback(exception);
        }
    }

    /**
     * A null token resets to an empty AuthToken so the field is never null after this call.
     */
    private void setAuthToken(AuthToken authToken) {

        if (authToken != null) {
            this.authToken = authToken;
        } else {
            this.authToken = new AuthToken();
        }

        // Save Gamebase(TCGB) token
        AuthGamebaseToken tcgbToken = this.authToken.getGamebaseToken();
        // Persisted on every call, so clearing also writes the empty token's JSON.
        saveGamebaseToken(tcgbToken);
    }

    /**
     * Stores the provider name on every call, null included, but stores the third IdP code only
     * when it is non-empty.
     */
    private void setLastLoggedInProvider(String providerName, String thirdIdPCode) {
        Logger.d(LOG_TAG, "setLastLoggedInProvider(" + providerName + ", " + (thirdIdPCode == null
                ? "null" : thirdIdPCode) + ")");

        PreferencesUtil.putString(PREF_KEY_LAST_LOGGED_IN_PROVIDER, providerName);

        // A null or empty code keeps the previously stored code in preferences and in the field.
        if (!StringUtil.isEmpty(thirdIdPCode)) {
            PreferencesUtil.putEncryptedString(PREF_KEY_LAST_LOGGED_IN_THIRD_IDP_CODE, thirdIdPCode);
            lastLoggedInThirdIdpCode = thirdIdPCode;
        }

        lastLoggedInProvider = providerName;
    }

    private GamebaseException getLastAuthException() {
        return lastAuthException;
    }

    /**
     * These two rejections come from a call that never took the in-progress flag, either because a
     * user is already logged in or because another flow holds it, so clearing the flag for them
     * would end the running flow's hold.
     */
    private static boolean isConcurrentCallRejection(GamebaseException exception) {
        return exception != null && (exception.getCode() == 3010 || exception.getCode() == 3201);
    }

    /**
     * Logs the whole exception, or "null" on success, each time it is stored.
     */
    private void setLastAuthException(GamebaseException lastAuthException) {
        Logger.d(LOG_TAG, "setLastAuthException(" + (lastAuthException == null ? "null" : lastAuthException.toString()) + ")");

        this.lastAuthException = lastAuthException;
    }

    /**
     * Empty when nobody is logged in; same value isLoggedIn checks.
     */
    public String getUserId() {

        return getAuthToken().getUserId();
    }

    /**
     * Adds a mapping of the given IdP to the current user after logging in to that IdP.
     *
     * @param activity context activity.
     * @param providerName IdP name
     * @param additionalProviderInfo additional information for the IdP login.
     * @param callback callback to be called when the mapping has finished.
     *
     * <ul>
     * <li>
     * result: AuthToken instance.<br/>
     * if an error occurs, result is null.
     * </li>
     * </ul>
     */
    public void addMapping(final Activity activity, final String providerName,
            final Map<String, Object> additionalProviderInfo, GamebaseDataCallback<AuthToken> callback) {
        Logger.d(LOG_TAG, "addMapping(" + providerName + ")");

        // Every exit below, including the mapping server result, must go through this wrapped
        // callback to release the in-progress flag.
        final GamebaseDataCallback<AuthToken> finalCallback = wrapDataCallback(callback);
        if (!isLoggedIn()) {
            finalCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 2));
            return;
        }

        final String userId = getAuthToken().getUserId();
        final String accessToken = getAccessToken();

        // Both values are captured now and passed into the mapping request after the IdP login
        // finishes.
        Validate.requireNonEmpty(userId, "userId");
        Validate.requireNonEmpty(accessToken, "accessToken");

        Logger.v(LOG_TAG, "userId: " + userId);
        Logger.v(LOG_TAG, "accessToken: " + maskToken(accessToken));

        // The in-progress check comes after the login check, so a logged-out caller gets error 2
        // even while another flow runs.
        if (isLoginInProgress()) {
            Logger.w(LOG_TAG, "Previous login process is not finished. Try to login after that " +
                    "previous one is finished.");
            finalCallback.onCallback(null,
                    GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 3010));
            return;
        }
        beginLoginProcess();

        // Deferred so it can run either directly or after the asynchronous IdP logout below.
        final Runnable addMappingAction = () -> loginForAddMapping(activity, providerName, additionalProviderInfo,
                finalCallback, userId, accessToken);

        // The transfer flag is consumed here whether or not a logout follows.
        if (isTransferAccount()) {
            setTransferAccountFlag(false);
            // Compared without case: with the flag set and last provider "guest", mapping "Google"
            // logs out of Google first, while mapping "GUEST" runs the mapping login directly.
            if (!providerName.equalsIgnoreCase(Gamebase.getLastLoggedInProvider())) {
                // The mapping login runs once the logout finishes, whatever its result.
                delegate.logoutAsync(activity, providerName, e -> runRunnable(addMappingAction, e));
            } else {
                addMappingAction.run();
            }
        } else {
            addMappingAction.run();
        }
    }

    /**
     * Logs in to the IdP, then handleAddMappingLoginResult sends the resulting credential to the
     * mapping server call.
     */
    private void loginForAddMapping(Activity activity, String providerName, Map additionalProviderInfo,
            GamebaseDataCallback callback, String userId, String accessToken) {
        delegate.login(activity, providerName, additionalProviderInfo,
                (authProviderCredentials, exception) -> handleAddMappingLoginResult(providerName, callback,
                        activity, userId, accessToken, authProviderCredentials, exception));
    }

    /**
     * Adds a mapping of the IdP of the given credential to the current user.
     *
     * @param activity context activity.
     * @param providerCredential credential of the IdP to map.
     * @param callback callback to be called when the mapping has finished.
     *
     * <ul>
     * <li>
     * result: AuthToken instance.<br/>
     * if an error occurs, result is null.
     * </li>
     * </ul>
     */
    public void addMapping(final Activity activity, AuthProviderCredentials providerCredential, GamebaseDataCallback<AuthToken> callback) {
        // providerCredential must be non-null; its provider name is read before any other check.
        final String providerName = providerCredential.getProviderName();

        Logger.d(LOG_TAG, "addMapping with IdP Credential(" + providerName + ")");

        final GamebaseDataCallback<AuthToken> finalCallback = wrapDataCallback(callback);

        if (!isLoggedIn()) {
            finalCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 2));
            return;
        }

        final String userId = getAuthToken().getUserId();
        final String accessToken = getAccessToken();

        Validate.requireNonEmpty(userId, "userId");
        Validate.requireNonEmpty(accessToken, "accessToken");

        Logger.v(LOG_TAG, "userId: " + userId);
        Logger.v(LOG_TAG, "accessToken: " + maskToken(accessToken));

        // Read before the in-progress check; a null configuration is reported later, after the
        // flag is taken.
        final AuthProviderConfiguration configuration = delegate.getProviderSettings(providerName);

        if (isLoginInProgress()) {
            Logger.e(LOG_TAG, "Previous login process is not finished. Try to login after that " +
                    "previous one is finished.");
            finalCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 3010));
            return;
        }
        // No IdP login here; the given credential goes straight to the mapping request.
        beginLoginProcess();

        // A providerName that names no configured provider is rejected with error 3202 in
        // startAddMappingWithConfig.
        startAddMappingWithConfig(activity, providerName, userId, accessToken, configuration, providerCredential, finalCallback);
    }

    /**
     * Removes the mapping of the given IdP from the current user.
     *
     * @param activity context activity.
     * @param idPCode IdP name
     * @param callback callback to be called when the request has finished.
     */
    public void removeMapping(final Activity activity, final String idPCode,
            GamebaseCallback callback) {
        // Removal takes the in-progress flag like the add-mapping flows.
        Logger.d(LOG_TAG, "removeMapping(" + idPCode + ")");

        final GamebaseCallback finalCallback = wrapGamebaseCallback(callback);
        if (!isLoggedIn()) {
            finalCallback.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 2));
            return;
        }

        // Read only for the log line below.
        final String lastLoggedInProvider = getLastLoggedInProvider();
        final String userId = getAuthToken().getUserId();
        final String accessToken = getAccessToken();

        Logger.i(LOG_TAG, "lastLoggedInProvider: " + lastLoggedInProvider);
        Logger.i(LOG_TAG, "userId: " + userId);
        Logger.i(LOG_TAG, "accessToken: " + maskToken(accessToken));

        Validate.requireNonEmpty(userId, "userId");
        Validate.requireNonEmpty(accessToken, "accessToken");

        // there is an ongoing auth operation.
        if (isLoginInProgress()) {
            Logger.e(LOG_TAG, "Previous login process is not finished. Try to login after that " +
                    "previous one is finished.");
            finalCallback.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 3010));
            return;
        }
        // TokenLoginCallback is handed the removed IdP code and the wrapped callback; the
        // indicator is shown before the request.
        beginLoginProcess();

        loadingIndicator.show(activity);

        mappingApi.requestRemoveMapping(idPCode, userId, accessToken,
                new TokenLoginCallback(this, activity, idPCode, finalCallback));
    }

    /**
     * Forcibly adds a mapping of the given IdP, which is already mapped to another user,
     * to the current user after logging in to that IdP.
     *
     * @param activity context activity.
     * @param providerName IdP name to map.
     * @param forcingMappingKey key received for the forced mapping.
     * @param additionalProviderInfo additional information for the IdP login.
     * @param callback callback to be called when the mapping has finished.
     *
     * <ul>
     * <li>
     * if an error occurs, result is null.
     * </li>
     * </ul>
     */
    public void addMappingForcibly(final Activity activity, final String providerName, final String forcingMappingKey,
            final Map<String, Object> additionalProviderInfo, GamebaseDataCallback<AuthToken> callback) {
        final GamebaseDataCallback<AuthToken> finalCallback = wrapDataCallback(callback);
        Logger.d(LOG_TAG, "addMappingForcibly with IdP Login(" + providerName + ")");
        Logger.i(LOG_TAG, "forcingMappingKey: " + forcingMappingKey);
        Logger.i(LOG_TAG, "additionalProviderInfo: " + additionalProviderInfo);

        // The user id and token are read and logged before the login check; when nobody is logged
        // in they are empty and the call ends with error 2.
        final String userId = getAuthToken().getUserId();
        final String accessToken = getAccessToken();

        Logger.i(LOG_TAG, "userId: " + userId);
        Logger.i(LOG_TAG, "accessToken: " + maskToken(accessToken));

        // The login check comes before the in-progress check, as in addMapping.
        if (!isLoggedIn()) {
            finalCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 2));
            return;
        }

        if (isLoginInProgress()) {
            Logger.e(LOG_TAG, "Previous login process is not finished. Try to login after that " +
                    "previous one is finished.");
            finalCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 3010));
            return;
        }
        beginLoginProcess();

        // Carries the forcing mapping key through the IdP login to the forced mapping request.
        final Runnable addMappingForciblyAction = () -> loginForForcedAddMapping(activity, providerName,
                additionalProviderInfo, finalCallback, userId, accessToken, forcingMappingKey);

        // This follows the same one-shot transfer-flag rule as addMapping. The logout result is
        // likewise ignored before the forced-mapping login runs.
        if (isTransferAccount()) {
            setTransferAccountFlag(false);
            if (!providerName.equalsIgnoreCase(Gamebase.getLastLoggedInProvider())) {
                // The logout error is ignored and the forced mapping login runs anyway.
                delegate.logoutAsync(activity, providerName, e -> runRunnableSilently(addMappingForciblyAction, e));
            } else {
                addMappingForciblyAction.run();
            }
        } else {
            addMappingForciblyAction.run();
        }
    }

    /**
     * Logs in to the IdP, then handleForcedAddMappingLoginResult sends the credential and forcing
     * key to the server.
     */
    private void loginForForcedAddMapping(Activity activity, String providerName, Map additionalProviderInfo,
            GamebaseDataCallback callback, String userId, String accessToken, String forcingMappingKey) {
        delegate.login(activity, providerName, additionalProviderInfo,
                (authProviderCredentials, exception) -> handleForcedAddMappingLoginResult(providerName, callback,
                        activity, userId, accessToken, forcingMappingKey, authProviderCredentials, exception));
    }

    /**
     * Forcibly adds a mapping of the IdP of the given credential, which is already mapped
     * to another user, to the current user.
     *
     * @param activity context activity.
     * @param authProviderCredential credential of the IdP to map.
     * @param forcingMappingKey key received for the forced mapping.
     * @param callback callback to be called when the mapping has finished.
     *
     * <ul>
     * <li>
     * if an error occurs, result is null.
     * </li>
     * </ul>
     */
    public void addMappingForcibly(final Activity activity, AuthProviderCredentials authProviderCredential, final String forcingMappingKey, GamebaseDataCallback<AuthToken> callback) {
        final GamebaseDataCallback<AuthToken> finalCallback = wrapDataCallback(callback);

        // authProviderCredential must be non-null; its name is read before the login check.
        final String providerName = authProviderCredential.getProviderName();

        Logger.d(LOG_TAG, "addMappingForcibly with IdP Credential(" + providerName + ")");
        Logger.i(LOG_TAG, "forcingMappingKey: " + forcingMappingKey);

        final String userId = getAuthToken().getUserId();
        final String accessToken = getAccessToken();

        Logger.i(LOG_TAG, "userId: " + userId);
        Logger.i(LOG_TAG, "accessToken: " + maskToken(accessToken));

        if (!isLoggedIn()) {
            finalCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 2));
            return;
        }

        if (isLoginInProgress()) {
            Logger.e(LOG_TAG, "Previous login process is not finished. Try to login after that " +
                    "previous one is finished.");
            finalCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 3010));
            return;
        }
        beginLoginProcess();

        // Looked up after taking the flag; a null configuration ends with 3202 inside
        // startForcedAddMapping.
        AuthProviderConfiguration configuration = delegate.getProviderSettings(providerName);
        Logger.v(LOG_TAG, "authProviderConfiguration: " + configuration);

        // No IdP login in this overload; the credential goes straight to the forced mapping
        // request.
        startForcedAddMapping(activity, providerName, userId, accessToken, forcingMappingKey, configuration, authProviderCredential, finalCallback);
    }

    /**
     * Forcibly adds a mapping to the current user with the given forcing mapping ticket.
     *
     * @param activity context activity.
     * @param forcingMappingTicket ticket received for the forced mapping.
     * @param callback callback to be called when the mapping has finished.
     *
     * <ul>
     * <li>
     * if an error occurs, result is null.
     * </li>
     * </ul>
     */
    public void addMappingForcibly(final Activity activity, ForcingMappingTicket forcingMappingTicket, GamebaseDataCallback<AuthToken> callback) {
        // Needs no IdP login and no forcing key: the ticket supplies the provider through its
        // idPCode.
        final GamebaseDataCallback<AuthToken> finalCallback = wrapDataCallback(callback);
        Logger.d(LOG_TAG, "addMappingForcibly with ForcingMappingTicket");

        if (!isLoggedIn()) {
            finalCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 2));
            return;
        }

        String currentUserId = getAuthToken().getUserId();
        String currentUserAccessToken = getAccessToken();

        Logger.v(LOG_TAG, "currentUserId: " + currentUserId);
        Logger.v(LOG_TAG, "currentUserAccessToken: " + maskToken(currentUserAccessToken));

        // The ticket null check comes after the login check, so a logged-out caller gets error 2
        // even with a null ticket.
        if (forcingMappingTicket == null) {
            finalCallback.onCallback(null,
                    GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", 3, "forcingMappingTicket is null!"));
            return;
        }

        // A ticket whose idPCode names no configured provider is rejected with error 3202.
        String providerName = forcingMappingTicket.idPCode;
        Logger.v(LOG_TAG, "providerName: " + providerName);
        Logger.v(LOG_TAG, "forcingMappingTicket: " + forcingMappingTicket);

        if (isLoginInProgress()) {
            Logger.e(LOG_TAG, "Previous process is not finished. Try after that previous " +
                    "one is finished.");
            finalCallback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 3010));
            return;
        }
        beginLoginProcess();

        AuthProviderConfiguration configuration = delegate.getProviderSettings(providerName);
        Logger.v(LOG_TAG, "authProviderConfiguration: " + configuration);
        if (null == configuration) {
            finalCallback.onCallback(null,
                    GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", 3202, providerName));
            return;
        }
        // The configuration's third IdP code is handed to the mapping callback in the same way as
        // in the other mapping flows.
        String idpAccessKey = configuration.getThirdIdPCode();

        loadingIndicator.show(activity);

        // The same mapping callback type as the add-mapping flows, here wrapped in
        // TokenCallbackDelegate instead of the suspend or pass-through callbacks.
        AuthMappingService.AddMappingCallback callbackForMapping = createAddMappingCallback(providerName, idpAccessKey, finalCallback);

        mappingApi.requestForcedAddMappingWithTicket(currentUserId, currentUserAccessToken,
                forcingMappingTicket, new TokenCallbackDelegate(this, callbackForMapping));
    }

    /**
     * Only a login check guards this request; no loading indicator and no in-progress flag.
     */
    public void queryTransferAccount(GamebaseDataCallback<TransferAccountInfo> callback) {
        final GamebaseDataCallback<TransferAccountInfo> finalCallback = wrapDataCallback(callback);
        Logger.d(LOG_TAG, "askTransferAccount()");

        if (!isLoggedIn()) {
            finalCallback.onCallback(null,
                    GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 2));
            return;
        }

        String userId = getAuthToken().getUserId();
        String accessToken = getAccessToken();

        transferAccountApi.askTransferAccount(userId, accessToken, new TransferAccountInfoCallback(this, finalCallback));
    }

    /**
     * Re-logs in with the last provider and Gamebase token, without calling the IdP login;
     * shouldClearAuthToken is true so a failed token login may clear local state.
     */
    public void loginForLastLoggedInProvider(Activity activity, GamebaseDataCallback<AuthToken> callback) {
        String providerName = getLastLoggedInProvider();
        // Falls back to the token saved in preferences when the in-memory one is empty, which is
        // the case right after initialize.
        String accessToken = getAccessToken();
        if (StringUtil.isEmpty(accessToken)) {
            accessToken = loadGamebaseToken().getAccessToken();
        }

        Logger.i(LOG_TAG, "providerName: " + providerName);
        Logger.i(LOG_TAG, "accessToken: " + maskToken(accessToken));

        // Missing provider gives 3103 and missing token gives 3102; each is checked before any
        // flag is taken.
        if (StringUtil.isEmpty(providerName)) {
            GamebaseException exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 3103);
            invokeCallbackWithNullAndException(wrapDataCallback(callback), exception);
            return;
        }

        if (StringUtil.isEmpty(accessToken)) {
            GamebaseException exception = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAuth", 3102);
            invokeCallbackWithNullAndException(wrapDataCallback(callback), exception);
            return;
        }

        // Built with exactly the two keys loginForLastLoggedIn reads.
        Map<String, Object> lastLoggedInCredential = new HashMap<String, Object>();
        lastLoggedInCredential.put("provider_name", providerName);
        lastLoggedInCredential.put("gamebase_access_token", accessToken);

        AuthProviderCredentials lastLoggedInProviderCredential = new AuthProviderCredentials(lastLoggedInCredential);
        // Passes the raw callback, since loginForLastLoggedIn wraps it itself.
        loginForLastLoggedIn(activity, lastLoggedInProviderCredential, true, callback);
    }

    /**
     * Receives the IdP login result; on failure the already wrapped callback reports it, releasing
     * the in-progress flag.
     */
    private void handleLoginResult(String providerName, GamebaseDataCallback callback, Map additionalProviderInfo, Activity activity, AuthProviderCredentials authProviderCredentials, GamebaseException exception) {
        if (exception != null) {
            Logger.d(LOG_TAG, "Login to provider " + providerName + " failed.");
            callback.onCallback(null, exception);
            return;
        }

        AuthProviderConfiguration configuration = delegate.getProviderSettings(providerName);
        // The IdP credentials are copied into a map so the ignore flag can be added to them.
        Map<String, Object> loginInfo = authProviderCredentials.asMap();
        // Carried into the new credential so later checks that read the credential, such as
        // hasIgnoreAlreadyLoggedIn, see the caller's choice.
        if ( hasIgnoreAlreadyLoggedIn(additionalProviderInfo) ) {
            loginInfo.put("ignore_already_logged_in", Boolean.TRUE);
        }

        AuthProviderCredentials credential = new AuthProviderCredentials(loginInfo);

        loginWithIdpConfiguration(activity, configuration, credential, callback);
    }

    /**
     * IdP login result for addMapping; a failure ends the call, a success continues with the
     * provider's configuration looked up again now.
     */
    private void handleAddMappingLoginResult(String providerName, GamebaseDataCallback callback, Activity activity, String userId, String accessToken, AuthProviderCredentials authProviderCredentials, GamebaseException exception) {
        if (exception != null) {
            Logger.d(LOG_TAG, "Login to provider " + providerName + " failed.");
            callback.onCallback(null, exception);
            return;
        }
        // A provider that has no configuration is reported with 3202 by startAddMappingWithConfig.
        startAddMappingWithConfig(activity, providerName, userId, accessToken, delegate.getProviderSettings(providerName), authProviderCredentials, callback);
    }

    /**
     * Same as handleAddMappingLoginResult, with the forcing mapping key carried on to the forced
     * request.
     */
    private void handleForcedAddMappingLoginResult(String providerName, GamebaseDataCallback callback, Activity activity, String userId, String accessToken, String forcingMappingKey, AuthProviderCredentials authProviderCredentials, GamebaseException exception) {
        if (exception != null) {
            Logger.d(LOG_TAG, "Login to provider " + providerName + " failed.");
            callback.onCallback(null, exception);
            return;
        }
        AuthProviderConfiguration configuration = delegate.getProviderSettings(providerName);
        Logger.v(LOG_TAG, "authProviderConfiguration: " + configuration);
        startForcedAddMapping(activity, providerName, userId, accessToken, forcingMappingKey, configuration, authProviderCredentials, callback);
    }

    /**
     * Shared by the normal, forced and ticket mapping flows so all three report the same way, with
     * the provider name and third IdP code.
     */
    private AuthMappingService.AddMappingCallback createAddMappingCallback(String providerName, String thirdIdpCode, GamebaseDataCallback<AuthToken> callback) {
        return new AddMappingWithIdPCallback(this, providerName, thirdIdpCode, callback);
    }

    /**
     * Common server step of both addMapping overloads; the null configuration check comes before
     * the indicator so a rejected call never shows it.
     */
    private void startAddMappingWithConfig(Activity activity, String providerName, String userId, String accessToken, AuthProviderConfiguration configuration, AuthProviderCredentials authProviderCredentials, GamebaseDataCallback<AuthToken> callback) {
        if (null == configuration) {
            callback.onCallback(null,
                    GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", 3202, providerName));
            return;
        }
        String thirdIdpCode = configuration.getThirdIdPCode();
        loadingIndicator.show(activity);
        AuthMappingService.AddMappingCallback callbackForMapping = createAddMappingCallback(providerName, thirdIdpCode, callback);
        // SuspendCheckCallback wraps the mapping callback and is given the activity and provider
        // name.
        mappingApi.requestAddMapping(userId, accessToken, configuration, authProviderCredentials, new SuspendCheckCallback(this, callbackForMapping, activity, providerName));
    }

    /**
     * Forced counterpart of startAddMappingWithConfig; the forcing mapping key is sent along with
     * the configuration and credential.
     */
    private void startForcedAddMapping(Activity activity, String providerName, String userId, String accessToken, String forcingMappingKey, AuthProviderConfiguration configuration, AuthProviderCredentials authProviderCredentials, GamebaseDataCallback<AuthToken> callback) {
        if (null == configuration) {
            callback.onCallback(null,
                    GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseAuth", 3202, providerName));
            return;
        }
        String thirdIdpCode = configuration.getThirdIdPCode();
        loadingIndicator.show(activity);
        AuthMappingService.AddMappingCallback callbackForMapping = createAddMappingCallback(providerName, thirdIdpCode, callback);
        // ErrorPassThroughCallback wraps the mapping callback and is given the activity and
        // provider name.
        mappingApi.requestForcedAddMapping(userId, accessToken, forcingMappingKey, configuration, authProviderCredentials, new ErrorPassThroughCallback(this, callbackForMapping, activity, providerName));
    }
}
