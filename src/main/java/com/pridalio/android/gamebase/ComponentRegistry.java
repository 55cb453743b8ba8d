/*
 * Holds one process-wide set of SDK modules and routes public calls to them through static nested
 * facades. Startup has two phases: activeApp stores the application context and starts platform
 * services, then initialize clears earlier listeners, builds fresh managers, loads language data,
 * connects the network client and requests launching info. Only after a successful launching
 * response does initializeModules create the report, IAP, push and image notice modules and wire
 * them as listeners of one another. The initialized flag, set at the end of that chain, gates most
 * facade methods, and account-changing auth calls also require a 2xx launching status.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.pridalio.android.DebugConfig;
import com.pridalio.android.gamebase.analytics.data.GameUserData;
import com.pridalio.android.gamebase.analytics.data.LevelUpData;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.k.callback.TokenCallback;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.base.Validate;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredentials;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.websocket.RequestInfo;
import com.pridalio.android.gamebase.base.purchase.GamebaseToastIapConfiguration;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;
import com.pridalio.android.gamebase.base.util.InitializeTracker;
import com.pridalio.android.gamebase.base.util.StringUtil;
import com.pridalio.android.gamebase.contact.ContactConfiguration;
import com.pridalio.android.gamebase.imagenotice.ImageNoticeConfiguration;
import com.pridalio.android.gamebase.imagenotice.ImageNoticeHelper;
import com.pridalio.android.gamebase.internal.listeners.GamebaseCoreDataInitializeResult;
import com.pridalio.android.gamebase.internal.listeners.ResultCallback;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingInnerCommonIndicator;
import com.pridalio.android.gamebase.launching.data.LaunchingStability;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;
import com.pridalio.android.gamebase.launching.data.LaunchingTcgbClient;
import com.pridalio.android.gamebase.terms.GamebaseTermsConfiguration;
import com.pridalio.android.gamebase.terms.GamebaseTermsNullChecker;
import com.pridalio.android.gamebase.terms.TermsController;
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult;
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration;
import com.pridalio.android.gamebase.toastiap.GamebaseToastIap;
import com.pridalio.android.gamebase.toastiap.ToastIapNullChecker;
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration;
import com.pridalio.android.gamebase.toastlogger.ToastLoggerNullChecker;
import com.pridalio.android.gamebase.toastlogger.data.CrashListener;
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener;
import com.pridalio.android.gamebase.toastpush.ToastPushAdapter;
import com.pridalio.android.gamebase.toastpush.ToastPushNullChecker;
import com.pridalio.android.logger.LogLevel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import kotlin.Unit;

/**
 * Final, with a private constructor; the single instance comes from getInstance, and every nested
 * facade reaches modules through it rather than keeping its own references, so fields replaced by
 * a re-initialization are what later calls see.
 */
public final class ComponentRegistry {
    /**
     * Read once when the class loads. With 8 reported processors COMMON_THREAD_POOL_SIZE becomes
     * 9, the core size getExecutor uses for its pool.
     */
    private static final int processorCountCache = Runtime.getRuntime().availableProcessors();
    private static final int COMMON_THREAD_POOL_SIZE = processorCountCache + 1;
    /**
     * Rebuilt by each initializeManagers call; initializeModules registers it as an auth and IAP
     * listener, and AnalyticsApi reaches it through this field.
     */
    private UserLevelTracker analyticsManager;
    private AuthManager authManager;
    /**
     * Application context stored once by activeApp; while it is null, initialize fails with error
     * code 32 before touching any module.
     */
    private Context context;
    /**
     * Singleton bound in initializeManagers; connect in startLaunching and the analytics, contact,
     * terms, image notice and IAP modules all receive this same instance.
     */
    private GamebaseContext networkClient;
    /**
     * Created lazily by getExecutor and never replaced, so the same pool serves GamebaseContext
     * and HeartbeatManager across re-initializations.
     */
    private ScheduledExecutorService executor = null;
    /**
     * Observed by appState from construction and added as a launching listener in startLaunching;
     * SdkStateApi reads and writes its flag, which is a separate value from the initialized field.
     */
    private final SdkStateNotifier settings = new SdkStateNotifier();
    private final LogPolicyController appState = new LogPolicyController();
    private final ObserverRegistry appInfo = ObserverRegistry.getInstance();
    /**
     * Created with the registry and never replaced; activeApp hands it to GamebaseSystemInfo and
     * initialize loads it before launching begins.
     */
    private final GamebaseLanguage language = new GamebaseLanguage();
    /**
     * Built with the registry rather than during initialization, so WebViewApi and
     * onActivityResult can reach it before initialize has run.
     */
    private GamebaseWebViewManager webViewManager = new GamebaseWebViewManager();
    /**
     * This field and the module fields below stay null until initializeModules runs after a
     * successful launching response, except termsManager, which initializeManagers creates;
     * facades read them directly and can therefore see null before that point.
     */
    private GamebaseInternalReport internalReport = null;
    private LaunchingManager launchingManager = null;
    private ContactHandler contactManager = null;
    private GamebaseToastIap toastIap = null;
    private ToastPushAdapter toastPush = null;
    private TermsController termsManager = null;
    private ImageNoticeRequester imageNoticeManager = null;
    private HeartbeatManager sessionManager = null;
    /**
     * Held weakly so the registry does not keep a finished activity alive; getLastCachedActivity
     * returns null once it has been collected.
     */
    private WeakReference<Activity> currentActivity = null;
    /**
     * Set true only by completeInitialization and reset to false when initialize is called again,
     * so facade checks reject calls while a re-initialization is still in flight.
     */
    private boolean initialized = false;
    /**
     * Receives the core data initialize result through notifyListeners. Copy-on-write iteration
     * lets listeners be added, or the set cleared, while a notification loop runs, and set
     * semantics ignore a listener added twice.
     */
    private CopyOnWriteArraySet<ResultCallback> resultCallbacks = new CopyOnWriteArraySet<>();

    /**
     * Links appState as an observer of settings once, for the lifetime of the singleton;
     * releaseModules never undoes this link.
     */
    private ComponentRegistry() {
        this.settings.addObserver(this.appState);
    }

    /**
     * Final step of every initialize outcome: the user's callback runs first, then the result is
     * reported. When activeApp never ran, this.context is null and the activity's application
     * context is used, so the report in reportInitialization can still be built.
     */
    private void deliverInitializeResult(GamebaseDataCallback<LaunchingInfo> gamebaseDataCallback, Activity activity, GamebaseConfiguration gamebaseConfiguration, LaunchingInfo launchingInfo, GamebaseException gamebaseException) {
        if (gamebaseDataCallback != null) {
            gamebaseDataCallback.onCallback(launchingInfo, gamebaseException);
        }
        Context context = getContext();
        if (context == null) {
            context = activity.getApplicationContext();
        }
        reportInitialization(context, gamebaseConfiguration, launchingInfo, gamebaseException);
    }

    /**
     * Follows manager, launching info and client in turn and returns null at the first missing
     * link; onAuthTokenChanged uses this to read optional policies.
     */
    private LaunchingInnerCommonIndicator getInnerCommonIndicator(LaunchingManager launchingManager) {
        LaunchingTcgbClient tcgbClient = getTcgbClient(launchingManager);
        if (tcgbClient == null) {
            return null;
        }
        return tcgbClient.getInnerCommonIndicator();
    }

    /**
     * Returns null when the manager is null or has no launching info yet, which is the case until
     * requestLaunching has succeeded.
     */
    private LaunchingTcgbClient getTcgbClient(LaunchingManager launchingManager) {
        LaunchingInfo launchingInfo;
        if (launchingManager == null || (launchingInfo = launchingManager.getLaunchingInfo()) == null) {
            return null;
        }
        return launchingInfo.getTcgbClient();
    }

    /**
     * Detaches listeners from every module this registry still references and from the shared
     * singletons. initialize calls it before initializeManagers because LaunchingManager,
     * AuthManager, HeartbeatManager, GamebaseSystemInfo and ServerPushRegistry are singletons that
     * would otherwise keep listeners from a previous initialization and deliver each event twice.
     * On the first call most fields are still null and the checks skip them.
     */
    private void releaseModules() {
        LaunchingManager launchingManager = this.launchingManager;
        if (launchingManager != null) {
            launchingManager.clearListeners();
        }
        AuthManager authManager = this.authManager;
        if (authManager != null) {
            authManager.clearAuthCallbacks();
        }
        GamebaseToastIap gamebaseToastIap = this.toastIap;
        if (gamebaseToastIap != null) {
            gamebaseToastIap.clearListeners();
        }
        // Empties resultCallbacks, which drops the previous internal report as a receiver of the
        // next initialize result.
        clearListeners();
        GamebaseSystemInfo.getInstance().removeAllOnSystemInfoListener();
        ServerPushRegistry.getInstance().clearListeners();
        HeartbeatManager heartbeatManager = this.sessionManager;
        if (heartbeatManager != null) {
            heartbeatManager.clearListeners();
        }
        ToastPushAdapter toastPushAdapter = this.toastPush;
        if (toastPushAdapter != null) {
            toastPushAdapter.clearListeners();
        }
        UserLevelTracker userLevelTracker = this.analyticsManager;
        if (userLevelTracker != null) {
            userLevelTracker.clearListeners();
        }
        TermsController termsController = this.termsManager;
        if (termsController != null) {
            termsController.clearListeners();
        }
    }

    /**
     * Adapts a Runnable to the Unit-returning function that GamebaseLanguage.initialize takes; the
     * runnable runs on whatever thread invokes that function, and null is handed back as the
     * result.
     */
    private static Unit runTask(Runnable runnable) {
        runnable.run();
        return null;
    }

    /**
     * Adapter for runWithReport: passes the result to the given report and returns Unit.INSTANCE.
     */
    private static Unit reportInitResult(GamebaseCoreDataInitializeResult gamebaseCoreDataInitializeResult, GamebaseInternalReport gamebaseInternalReport) {
        gamebaseInternalReport.handleCoreDataInitialized(gamebaseCoreDataInitializeResult);
        return Unit.INSTANCE;
    }

    /**
     * Bundles configuration, launching info and exception into one result object and sends it to
     * every registered listener. After a successful initialize the internal report is among them,
     * because initializeModules adds it before the callback fires.
     */
    private void reportInitialization(Context context, GamebaseConfiguration gamebaseConfiguration, LaunchingInfo launchingInfo, GamebaseException gamebaseException) {
        GamebaseCoreDataInitializeResult gamebaseCoreDataInitializeResult = new GamebaseCoreDataInitializeResult(gamebaseConfiguration, launchingInfo, gamebaseException);
        notifyListeners(gamebaseCoreDataInitializeResult);
        if (this.internalReport == null) {
            // No report exists yet when initialization failed early, so a temporary one delivers the result.
            new GamebaseInternalReport(context, null, gamebaseConfiguration.getZoneType(), null).runWithReport(report -> reportInitResult(gamebaseCoreDataInitializeResult, report));
        }
    }

    /**
     * Initialization-on-demand holder: the instance is created when InstanceHolder is first
     * touched, and JVM class initialization guarantees it is constructed only once even under
     * concurrent first calls.
     */
    public static ComponentRegistry getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Same null chain as getInnerCommonIndicator; the possibly null stability value is passed
     * straight into the GamebaseInternalReport constructor.
     */
    private LaunchingStability getLaunchingStability(LaunchingManager launchingManager) {
        LaunchingTcgbClient tcgbClient = getTcgbClient(launchingManager);
        if (tcgbClient == null) {
            return null;
        }
        return tcgbClient.getStability();
    }

    /**
     * Accepts the 2xx range only: 200 and 299 pass, 199 and 300 fail. Every launching status check
     * in AuthApi relies on this range.
     */
    public static boolean isHttpSuccess(int i) {
        return i >= 200 && i < 300;
    }

    /**
     * Delegates to isHttpSuccess, so it accepts the same 200 to 299 range.
     */
    public static boolean isHandledStatusCode(int i) {
        return isHttpSuccess(i);
    }

    /**
     * Rebinds the singleton managers and builds new analytics, contact and terms objects around
     * the network client. HeartbeatManager is stopped here and is initialized again only in
     * initializeModules, after launching succeeds.
     */
    private void initializeManagers() {
        this.launchingManager = LaunchingManager.getInstance();
        this.networkClient = GamebaseContext.getInstance();
        this.authManager = AuthManager.getInstance();
        this.analyticsManager = new UserLevelTracker(this.networkClient);
        this.sessionManager = HeartbeatManager.getInstance();
        this.sessionManager.stop();
        this.contactManager = new ContactHandler(this.networkClient);
        // Terms state saved by earlier runs is read back from encrypted preferences; missing
        // entries fall back to -1 for the sequence and null for both strings.
        int termsSeq = PreferencesUtil.getEncryptedInt("terms_sequence", -1);
        String termsVersion = PreferencesUtil.getEncryptedString("terms_version", null);
        String termsUpdatePayload = PreferencesUtil.getEncryptedString("terms_update_payload", null);
        this.termsManager = new TermsController(this.networkClient, Integer.valueOf(termsSeq), termsVersion, termsUpdatePayload);
    }

    /**
     * Registered as a token callback on AuthManager. It always stores the user id in DebugConfig;
     * the optional policies from the launching indicator are passed on only when that indicator
     * exists and its use flag is set. Without launching info, only the user id changes.
     */
    private void onAuthTokenChanged(AuthToken authToken, String info, String extraInfo) {
        DebugConfig.setUserId(authToken.getUserId());
        List<String> arrayList = new ArrayList<>();
        LaunchingInnerCommonIndicator innerCommonIndicator = getInnerCommonIndicator(this.launchingManager);
        if (innerCommonIndicator != null) {
            arrayList.addAll(innerCommonIndicator.getOptionalPolicies());
            if (innerCommonIndicator.isUseFlag()) {
                DebugConfig.setOptionalPolicies(arrayList);
            }
        }
    }

    /**
     * A null activity is ignored, so it never clears a cached one; each non-null activity replaces
     * the previous weak reference.
     */
    private void setCurrentActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        this.currentActivity = new WeakReference<>(activity);
    }

    /**
     * Runs from the language load callback. The launching status popup is enabled only when both
     * the global popup switch and the launching popup switch are on, so for example enablePopup
     * true with enableLaunchingStatusPopup false disables it.
     */
    private void startLaunching(GamebaseConfiguration gamebaseConfiguration, GamebaseDataCallback<LaunchingInfo> gamebaseDataCallback, Activity activity) {
        this.language.setDisplayLanguageCode(gamebaseConfiguration.getDisplayLanguageCode());
        this.launchingManager.setLaunchingStatusPopupEnabled(gamebaseConfiguration.getUIPopupConfiguration().enablePopup && gamebaseConfiguration.getUIPopupConfiguration().enableLaunchingStatusPopup);
        // Listeners are attached before connect, so they are already in place when the connect
        // chain requests launching info.
        this.launchingManager.addListener(this.settings);
        this.launchingManager.addListener(this.appState);
        this.launchingManager.addListener(this.language);
        this.launchingManager.addListener(this.authManager);
        this.launchingManager.addListener(this.contactManager);
        this.launchingManager.addListener(this.termsManager);
        // Launching is requested only after the connection callback reports no error.
        this.networkClient.connect((requestInfo, gamebaseException) -> handleLaunchingStatus(gamebaseDataCallback, activity, gamebaseConfiguration, requestInfo, gamebaseException));
    }

    /**
     * The callback here is the wrapper built in initialize and is never null, so it is called
     * without a check. A connection error ends initialization with null launching info; otherwise
     * requestLaunching continues into completeInitialization.
     */
    private void handleLaunchingStatus(GamebaseDataCallback<LaunchingInfo> gamebaseDataCallback, Activity activity, GamebaseConfiguration gamebaseConfiguration, RequestInfo requestInfo, GamebaseException gamebaseException) {
        if (gamebaseException != null) {
            gamebaseDataCallback.onCallback(null, gamebaseException);
        } else {
            this.launchingManager.requestLaunching(activity, (launchingInfo, launchingException) -> completeInitialization(gamebaseDataCallback, activity, gamebaseConfiguration, launchingInfo, launchingException));
        }
    }

    /**
     * Second startup phase, which needs activeApp to have run first. It finishes through the
     * callback on every path, including the early error, usually after this method has returned.
     */
    public void initialize(Activity activity, GamebaseConfiguration gamebaseConfiguration, GamebaseDataCallback<LaunchingInfo> gamebaseDataCallback) {
        Validate.requireNonNull(activity, "activity");
        setCurrentActivity(activity);
        // The zone type is stored before any check, so it is persisted even when initialization
        // fails right after.
        InitializeTracker.INSTANCE.onInitializeStarted();
        PreferencesUtil.putEncryptedString("init_last_user_zone_type", gamebaseConfiguration.getZoneType());
        // Every outcome goes through this wrapper, so the user callback and the initialize report
        // happen together on each path.
        GamebaseDataCallback<LaunchingInfo> resultCallback = (launchingInfo, gamebaseException) -> deliverInitializeResult(gamebaseDataCallback, activity, gamebaseConfiguration, launchingInfo, gamebaseException);
        // Missing context means activeApp has not run; error code 32 is delivered through the
        // wrapper, which then reports using the activity's application context.
        if (this.context == null) {
            String message = "GamebaseInitProvider has not executed. You must call 'activeApp()' manually before calling " + "initialize().";
            Logger.e("GamebaseCore", message);
            resultCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage("GamebaseCore", 32, message, new IllegalStateException(message)));
            return;
        }
        // A repeated call is allowed: the flag drops to false so facades reject calls until the
        // new chain completes.
        if (isInitialized()) {
            Logger.w("GamebaseCore", "It has already been initialized.");
            this.initialized = false;
        }
        Logger.d("GamebaseCore", "Gamebase SDK Version: " + Gamebase.getSDKVersion());
        Logger.d("GamebaseCore", "TOAST SDK Version: " + DebugConfig.getVersion());
        // System info is filled first; GamebaseContext.initialize below reads the server URL back
        // from it.
        GamebaseSystemInfo.getInstance().setAppId(gamebaseConfiguration.getAppId());
        GamebaseSystemInfo.getInstance().setAppVersion(gamebaseConfiguration.getAppVersion());
        GamebaseSystemInfo.getInstance().setZoneType(gamebaseConfiguration.getZoneType());
        GamebaseSystemInfo.getInstance().setGameEngine(gamebaseConfiguration.getGameEngine());
        GamebaseSystemInfo.getInstance().setServerApiVersion(gamebaseConfiguration.getServerApiVersion());
        GamebaseSystemInfo.getInstance().setStoreCode(gamebaseConfiguration.getStoreCode());
        GamebaseSystemInfo.getInstance().setConfiguration(gamebaseConfiguration);
        LifecycleTracker.getInstance().addListener(ServerPushRegistry.getInstance().getLifecycleListener());
        GamebaseContext.getInstance().initialize(GamebaseSystemInfo.getInstance().getServerUrl(), getExecutor());
        // Order matters: listeners left from a previous initialization are removed before
        // initializeManagers replaces the per-instance modules; otherwise the old objects would
        // stay registered on the singletons.
        releaseModules();
        initializeManagers();
        Runnable launchingTask = () -> startLaunching(gamebaseConfiguration, resultCallback, activity);
        // Launching begins only inside the completion function passed to language.initialize;
        // nothing after this line runs the launching task.
        this.language.initialize(activity.getApplicationContext(), () -> runTask(launchingTask));
    }

    /**
     * Second half of initialization, run once launching info is available. getLaunchingInfo is
     * dereferenced without a check, so this must not run before a successful requestLaunching. It
     * builds the report, IAP, push and image notice modules and links listeners so auth, IAP and
     * launching events reach analytics, heartbeat, terms and the report.
     */
    private void initializeModules(Activity activity, GamebaseConfiguration gamebaseConfiguration) {
        Logger.d("GamebaseCore", "initializeModules()");
        this.internalReport = new GamebaseInternalReport(getContext(), getLaunchingStability(this.launchingManager), gamebaseConfiguration.getZoneType(), this.launchingManager.getLaunchingInfo().getAppTypeCode());
        // The ban popup follows the same two-switch rule as the launching status popup: both
        // enablePopup and enableBanPopup must be true.
        this.authManager.initialize(this.context, this.launchingManager.isSandbox(), gamebaseConfiguration.getUIPopupConfiguration().enablePopup && gamebaseConfiguration.getUIPopupConfiguration().enableBanPopup);
        this.analyticsManager.initialize(gamebaseConfiguration);
        this.sessionManager.initialize(this.networkClient, getExecutor(), this.appInfo);
        // Only the image notice module depends on a network client here; without one it stays null
        // and ImageNoticeApi reports that case.
        if (this.networkClient != null) {
            this.imageNoticeManager = new ImageNoticeRequester(this.networkClient);
        }
        Map<String, String> iapIdMap = this.launchingManager.getLaunchingInfo().getIapIdMap();
        // IAP and push each receive their own app key from LaunchingManager, looked up by the
        // names used in these calls.
        String appKey = this.launchingManager.getAppKey("iap");
        GamebaseToastIapConfiguration gamebaseToastIapConfiguration = new GamebaseToastIapConfiguration(activity, appKey, iapIdMap, gamebaseConfiguration.getStoreCode(), gamebaseConfiguration.getZoneType(), this.launchingManager.isSandbox());
        this.toastIap = new GamebaseToastIap(activity, this.networkClient, gamebaseToastIapConfiguration);
        GamebaseToastPushInitSettings gamebaseToastPushInitSettings = new GamebaseToastPushInitSettings(this.launchingManager.getAppKey("push"), gamebaseConfiguration.getPushType(), gamebaseConfiguration.getZoneType());
        // The push type is upper-cased for the adapter, while the init settings receive it as
        // configured.
        this.toastPush = new ToastPushAdapter(activity, gamebaseConfiguration.getPushType().toUpperCase(), gamebaseToastPushInitSettings);
        // Auth events feed launching, analytics, heartbeat and terms, plus the token handler that
        // updates DebugConfig.
        this.authManager.addListener(this.launchingManager);
        this.authManager.addListener(this.analyticsManager);
        this.authManager.addListener(this.sessionManager);
        this.authManager.addListener(this.termsManager);
        this.authManager.addListener((TokenCallback) (authToken, info, extraInfo) -> onAuthTokenChanged(authToken, info, extraInfo));
        GamebaseSystemInfo.getInstance().addOnSystemInfoListener(this.toastIap);
        this.toastIap.addListener(this.analyticsManager);
        // The report also receives the core data initialize result.
        addListener(this.internalReport);
        // The internal report is attached to each module so it sees system info, server push,
        // auth, heartbeat, IAP, push, analytics, terms and launching events.
        GamebaseSystemInfo.getInstance().addOnSystemInfoListener(this.internalReport);
        ServerPushRegistry.getInstance().addListener(this.internalReport);
        this.authManager.addListener(this.internalReport);
        this.sessionManager.addListener(this.internalReport);
        this.toastIap.addListener(this.internalReport);
        this.toastPush.addListener(this.internalReport);
        this.analyticsManager.addListener(this.internalReport);
        this.termsManager.addListener(this.internalReport);
        this.launchingManager.addListener(this.internalReport);
    }

    /**
     * First startup phase; initialize reports error 32 while it has not run. The context field is
     * assigned last, after every service has started, so later calls become no-ops only once all
     * those steps have completed.
     */
    void activeApp(Context context) {
        Logger.d("GamebaseCore", "Gamebase.activeApp()");
        Validate.requireNonNull(context, "newContext");
        Context applicationContext = context.getApplicationContext();
        Validate.requireNonNull(applicationContext, "applicationContext");
        if (this.context != null) {
            Logger.v("GamebaseCore", "activeApp() is already called before.");
            return;
        }
        // Internet permission is checked against the application context; the false argument is
        // forwarded as given.
        Validate.requireInternetPermission(applicationContext, false);
        GamebaseSystemInfo.getInstance().initialize(applicationContext, this.language);
        PreferencesUtil.initialize(applicationContext);
        // The application context is cast to Application because lifecycle tracking registers on
        // it.
        LifecycleTracker.getInstance().startTracking((Application) applicationContext);
        GamebaseNetworkManager.getInstance().start(applicationContext);
        this.context = applicationContext;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Lazily creates one pool of COMMON_THREAD_POOL_SIZE core threads and returns the same pool
     * afterwards; initialize and initializeModules both obtain it here.
     */
    ScheduledExecutorService getExecutor() {
        if (this.executor == null) {
            int i = COMMON_THREAD_POOL_SIZE;
            Logger.v("GamebaseCore", "new ScheduledThreadPoolExecutor(size:" + i + ")");
            this.executor = new ScheduledThreadPoolExecutor(i);
        }
        return this.executor;
    }

    public Activity getLastCachedActivity() {
        WeakReference<Activity> weakReference = this.currentActivity;
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }

    public ContactHandler getContactHandler() {
        return this.contactManager;
    }

    public GamebaseInternalReport getInternalReport() {
        return this.internalReport;
    }

    public GamebaseToastIap getToastIap() {
        return this.toastIap;
    }

    public UserLevelTracker getUserLevelTracker() {
        return this.analyticsManager;
    }

    boolean isInitialized() {
        return this.initialized;
    }

    /**
     * True once initializeModules has built the IAP module.
     */
    boolean isPurchaseEnabled() {
        return this.toastIap != null;
    }

    /**
     * Forwards an activity result to the auth, launching, web view and image notice handlers in
     * that order; modules still null before initialization are skipped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AuthManager authManager = this.authManager;
        if (authManager != null) {
            authManager.onActivityResult(requestCode, resultCode, data);
        }
        LaunchingManager launchingManager = this.launchingManager;
        if (launchingManager != null) {
            launchingManager.onActivityResult(requestCode, resultCode, data);
        }
        GamebaseWebViewManager gamebaseWebViewManager = this.webViewManager;
        if (gamebaseWebViewManager != null) {
            gamebaseWebViewManager.onActivityResult(requestCode, resultCode, data);
        }
        ImageNoticeHelper.INSTANCE.onActivityResult(requestCode, data);
    }

    private void clearListeners() {
        this.resultCallbacks.clear();
    }

    private void addListener(ResultCallback resultCallback) {
        this.resultCallbacks.add(resultCallback);
    }

    /**
     * Calls each listener in the order it was added; the copy-on-write set iterates over a
     * snapshot, so a listener removed mid-loop still receives this result.
     */
    private <T> void notifyListeners(T t) {
        for (ResultCallback resultCallback : this.resultCallbacks) {
            resultCallback.onResult(t);
        }
    }

    /**
     * A launching failure skips module creation and leaves initialized false. On success the
     * modules are built before the flag flips and before the callback runs, so code reacting to
     * the callback sees a fully wired registry.
     */
    private void completeInitialization(GamebaseDataCallback<LaunchingInfo> gamebaseDataCallback, Activity activity, GamebaseConfiguration gamebaseConfiguration, LaunchingInfo launchingInfo, GamebaseException gamebaseException) {
        if (gamebaseException != null) {
            gamebaseDataCallback.onCallback(launchingInfo, gamebaseException);
            return;
        }
        initializeModules(activity, gamebaseConfiguration);
        this.initialized = true;
        gamebaseDataCallback.onCallback(launchingInfo, null);
    }

    private static class InstanceHolder {
        private static final ComponentRegistry instance = new ComponentRegistry();
    }

    /**
     * Runtime-retained marker with a default message; nothing in this class reads it. Each method
     * carrying it passes its activity to setCurrentActivity, some only after their checks pass.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
    private @interface NeedActivityCache {
        String needActivityCacheErrorMessage() default "You need to cache activity if it is not null.";
    }

    /**
     * Marks methods that expect a logged-in user; the shown method bodies contain no login check
     * of their own.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
    private @interface LoginRequired {
        String notLoggedInErrorMessage() default "You did not logged in Gamebase. Please login to Gamebase first.";
    }

    /**
     * Marks methods that need a completed initialize. Most carry an explicit isInitialized check,
     * while the push, IAP and terms facades hand the module, possibly null, to a null-checker
     * class instead.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
    private @interface InitializationRequired {
        String notInitializedErrorMessage() default "Gamebase is not initialized. Please initialize Gamebase first.";
    }

    /**
     * Web view calls do not check initialization, since the manager exists from construction.
     */
    public static class WebViewApi {
        /**
         * Caches the activity, then opens the URL through the shared manager.
         */
        @NeedActivityCache
        public static void showWebView(Activity activity, String url) {
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            ComponentRegistry.getInstance().webViewManager.showWebView(activity, url);
        }

        /**
         * Full form: the configuration, the general callback, and the scheme list with its own
         * callback are passed through unchanged.
         */
        @NeedActivityCache
        public static void showWebView(Activity activity, String url, GamebaseWebViewConfiguration gamebaseWebViewConfiguration,
                GamebaseCallback gamebaseCallback, List<String> schemeList, GamebaseDataCallback<String> schemeCallback) {
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            ComponentRegistry.getInstance().webViewManager.showWebView(activity, url, gamebaseWebViewConfiguration, gamebaseCallback, schemeList, schemeCallback);
        }

        /**
         * The activity is cached even when the manager check then returns early.
         */
        @NeedActivityCache
        public static void closeWebView(Activity activity) {
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            if (ComponentRegistry.getInstance().webViewManager == null) {
                return;
            }
            ComponentRegistry.getInstance().webViewManager.closeWebView(activity);
        }

        /**
         * Caches the activity and hands the URL to the manager's openWebBrowser.
         */
        @NeedActivityCache
        public static void openWebBrowser(Activity activity, String url) {
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            ComponentRegistry.getInstance().webViewManager.openWebBrowser(activity, url);
        }

        /**
         * Works on a given WebView, so it leaves the cached activity alone; it returns silently
         * when the manager is null.
         */
        public static void loadUrl(WebView webView, String url) {
            if (ComponentRegistry.getInstance().webViewManager == null) {
                return;
            }
            ComponentRegistry.getInstance().webViewManager.loadUrl(webView, url);
        }
    }

    /**
     * Push facade: each method reads toastPush at call time, which is null until initializeModules
     * has run, and passes it to ToastPushNullChecker along with the request.
     */
    public static final class PushApi {
        /**
         * Needs only a context and does not update the cached activity.
         */
        static GamebaseNotificationOptions getNotificationOptions(Context context) {
            ToastPushAdapter toastPushAdapter;
            toastPushAdapter = ComponentRegistry.getInstance().toastPush;
            return ToastPushNullChecker.getNotificationOptions(toastPushAdapter, context);
        }

        static void getNotificationEnabled(Context context, GamebaseDataCallback<Boolean> gamebaseDataCallback) {
            ToastPushAdapter toastPushAdapter;
            toastPushAdapter = ComponentRegistry.getInstance().toastPush;
            ToastPushNullChecker.queryNotificationAllowed(toastPushAdapter, context, gamebaseDataCallback);
        }

        /**
         * Caches the activity before reading the adapter, so even a call made before
         * initialization updates the cached activity.
         */
        @NeedActivityCache
        @InitializationRequired
        @LoginRequired
        static void queryPush(Activity activity, GamebaseDataCallback<PushConfiguration> gamebaseDataCallback) {
            ToastPushAdapter toastPushAdapter;
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            toastPushAdapter = ComponentRegistry.getInstance().toastPush;
            ToastPushNullChecker.queryPush(toastPushAdapter, activity, gamebaseDataCallback);
        }

        /**
         * Same pattern as queryPush; the configuration and callback go to the checker unchanged.
         */
        @NeedActivityCache
        @InitializationRequired
        @LoginRequired
        static void registerPush(Activity activity, PushConfiguration pushConfiguration, GamebaseCallback gamebaseCallback) {
            ToastPushAdapter toastPushAdapter;
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            toastPushAdapter = ComponentRegistry.getInstance().toastPush;
            ToastPushNullChecker.registerPush(toastPushAdapter, activity, pushConfiguration, gamebaseCallback);
        }

        /**
         * Same caching and delegation pattern; the token info is delivered through the data
         * callback by the checker.
         */
        @NeedActivityCache
        @InitializationRequired
        @LoginRequired
        static void queryTokenInfo(Activity activity, GamebaseDataCallback<GamebasePushTokenInfo> gamebaseDataCallback) {
            ToastPushAdapter toastPushAdapter;
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            toastPushAdapter = ComponentRegistry.getInstance().toastPush;
            ToastPushNullChecker.queryTokenInfo(toastPushAdapter, activity, gamebaseDataCallback);
        }

        /**
         * Notification options travel to the checker alongside the push configuration.
         */
        @NeedActivityCache
        @InitializationRequired
        @LoginRequired
        static void registerPushWithOptions(Activity activity, PushConfiguration pushConfiguration, GamebaseNotificationOptions gamebaseNotificationOptions, GamebaseCallback gamebaseCallback) {
            ToastPushAdapter toastPushAdapter;
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            toastPushAdapter = ComponentRegistry.getInstance().toastPush;
            ToastPushNullChecker.registerPushWithOptions(toastPushAdapter, activity, pushConfiguration, gamebaseNotificationOptions, gamebaseCallback);
        }
    }

    /**
     * Contact facade with explicit checks: a call before initialization and a missing handler each
     * yield error code 1 with a message, delivered only when a callback was supplied.
     */
    public static class ContactApi {
        @InitializationRequired
        static void requestContact(ContactConfiguration contactConfiguration, GamebaseDataCallback<String> gamebaseDataCallback) {
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "Gamebase is not initialized. Please initialize Gamebase first.");
                if (gamebaseDataCallback != null) {
                    gamebaseDataCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseCore", 1, "Gamebase is not initialized. Please initialize Gamebase first."));
                }
                return;
            }
            if (ComponentRegistry.getInstance().contactManager == null) {
                Logger.w("GamebaseCore", "'GamebaseCore.getInstance().contact' is null");
                if (gamebaseDataCallback != null) {
                    gamebaseDataCallback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseCore", 1, "'GamebaseCore.getInstance().contact' is null"));
                }
                return;
            }
            // A null configuration is replaced by a default-built one, so the handler never
            // receives null.
            ContactConfiguration newBuilder = contactConfiguration == null ? ContactConfiguration.newBuilder().build() : contactConfiguration;
            ComponentRegistry.getInstance().contactManager.requestContactUrl(newBuilder, (url, gamebaseException) -> notifyContactResult(gamebaseDataCallback, url, gamebaseException));
        }

        /**
         * Null-tolerant adapter from the handler's URL result to the caller's data callback.
         */
        private static void notifyContactResult(GamebaseDataCallback gamebaseDataCallback, String url, GamebaseException gamebaseException) {
            if (gamebaseDataCallback != null) {
                gamebaseDataCallback.onCallback(url, gamebaseException);
            }
        }

        private static void notifyCallbackResult(GamebaseCallback gamebaseCallback, GamebaseException gamebaseException) {
            if (gamebaseCallback != null) {
                gamebaseCallback.onCallback(gamebaseException);
            }
        }

        /**
         * Opens contact with an activity instead of returning a URL. The activity is cached only
         * after both checks pass, so a rejected call leaves the cached activity unchanged.
         */
        @NeedActivityCache
        @InitializationRequired
        static void requestContactWithActivity(Activity activity, ContactConfiguration contactConfiguration, GamebaseCallback gamebaseCallback) {
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "Gamebase is not initialized. Please initialize Gamebase first.");
                if (gamebaseCallback != null) {
                    gamebaseCallback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseCore", 1, "Gamebase is not initialized. Please initialize Gamebase first."));
                }
                return;
            }
            if (ComponentRegistry.getInstance().contactManager == null) {
                Logger.w("GamebaseCore", "'GamebaseCore.getInstance().contact' is null");
                if (gamebaseCallback != null) {
                    gamebaseCallback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseCore", 1, "'GamebaseCore.getInstance().contact' is null"));
                }
                return;
            }
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            ContactConfiguration newBuilder = contactConfiguration == null ? ContactConfiguration.newBuilder().build() : contactConfiguration;
            ComponentRegistry.getInstance().contactManager.openContact(activity, newBuilder, gamebaseException -> notifyCallbackResult(gamebaseCallback, gamebaseException));
        }
    }

    /**
     * Terms facade: the initialized flag is read here and passed to the null checker with the
     * controller, which exists from initializeManagers onward even before initialization
     * completes.
     */
    static class TermsApi {
        @NeedActivityCache
        @InitializationRequired
        static void queryTerms(Activity activity, GamebaseDataCallback<GamebaseQueryTermsResult> gamebaseDataCallback) {
            TermsController termsController;
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            boolean isInitialized = ComponentRegistry.getInstance().isInitialized();
            termsController = ComponentRegistry.getInstance().termsManager;
            GamebaseTermsNullChecker.queryTerms(isInitialized, termsController, gamebaseDataCallback);
        }

        /**
         * Takes no activity and passes no initialization flag; only the controller, possibly null,
         * goes to the checker.
         */
        static boolean hasAgreedTerms() {
            TermsController termsController;
            termsController = ComponentRegistry.getInstance().termsManager;
            return GamebaseTermsNullChecker.isTermsAvailable(termsController);
        }

        @NeedActivityCache
        @InitializationRequired
        static void showTerms(Activity activity, GamebaseTermsConfiguration gamebaseTermsConfiguration, GamebaseDataCallback<GamebaseDataContainer> gamebaseDataCallback) {
            TermsController termsController;
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            boolean isInitialized = ComponentRegistry.getInstance().isInitialized();
            termsController = ComponentRegistry.getInstance().termsManager;
            GamebaseTermsNullChecker.showTerms(isInitialized, termsController, activity, gamebaseTermsConfiguration, gamebaseDataCallback);
        }

        @NeedActivityCache
        @InitializationRequired
        static void updateTerms(Activity activity, GamebaseUpdateTermsConfiguration gamebaseUpdateTermsConfiguration, GamebaseCallback gamebaseCallback) {
            TermsController termsController;
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            boolean isInitialized = ComponentRegistry.getInstance().isInitialized();
            termsController = ComponentRegistry.getInstance().termsManager;
            GamebaseTermsNullChecker.updateTerms(isInitialized, termsController, gamebaseUpdateTermsConfiguration, gamebaseCallback);
        }
    }

    /**
     * IAP facade: every method caches the activity, reads toastIap, which is null before
     * initializeModules, and delegates to ToastIapNullChecker. The checker method called does not
     * always match the facade name, so follow the call rather than the name.
     */
    public static final class IapApi {
        /**
         * Passes j unchanged to purchaseItemBySeq together with the activity and callback.
         */
        @NeedActivityCache
        @InitializationRequired
        @LoginRequired
        static void finishTransaction(Activity activity, long j, GamebaseDataCallback<PurchasableReceipt> gamebaseDataCallback) {
            GamebaseToastIap gamebaseToastIap;
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            gamebaseToastIap = ComponentRegistry.getInstance().toastIap;
            ToastIapNullChecker.purchaseItemBySeq(gamebaseToastIap, activity, j, gamebaseDataCallback);
        }

        /**
         * Purchases by product id with a payload string; purchaseItem calls the same checker
         * method with a null payload.
         */
        @NeedActivityCache
        @InitializationRequired
        @LoginRequired
        static void purchaseItemWithPayload(Activity activity, String productId, String payload, GamebaseDataCallback<PurchasableReceipt> gamebaseDataCallback) {
            GamebaseToastIap gamebaseToastIap;
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            gamebaseToastIap = ComponentRegistry.getInstance().toastIap;
            ToastIapNullChecker.purchaseItem(gamebaseToastIap, activity, productId, payload, gamebaseDataCallback);
        }

        /**
         * Delegates to the checker's retryTransaction; the result type differs from a plain
         * receipt.
         */
        @NeedActivityCache
        @InitializationRequired
        @LoginRequired
        static void retryTransaction(Activity activity, GamebaseDataCallback<PurchasableRetryTransactionResult> gamebaseDataCallback) {
            GamebaseToastIap gamebaseToastIap;
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            gamebaseToastIap = ComponentRegistry.getInstance().toastIap;
            ToastIapNullChecker.retryTransaction(gamebaseToastIap, activity, gamebaseDataCallback);
        }

        /**
         * Delegates to queryActivatedPurchases.
         */
        @NeedActivityCache
        @InitializationRequired
        @LoginRequired
        static void getPendingReceipts(Activity activity, GamebaseDataCallback<List<PurchasableReceipt>> gamebaseDataCallback) {
            GamebaseToastIap gamebaseToastIap;
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            gamebaseToastIap = ComponentRegistry.getInstance().toastIap;
            ToastIapNullChecker.queryActivatedPurchases(gamebaseToastIap, activity, gamebaseDataCallback);
        }

        /**
         * Delegates to queryPurchasableItemList.
         */
        @NeedActivityCache
        @InitializationRequired
        @LoginRequired
        static void getPurchasableBillingList(Activity activity, GamebaseDataCallback<List<PurchasableItem>> gamebaseDataCallback) {
            GamebaseToastIap gamebaseToastIap;
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            gamebaseToastIap = ComponentRegistry.getInstance().toastIap;
            ToastIapNullChecker.queryPurchasableItemList(gamebaseToastIap, activity, gamebaseDataCallback);
        }

        /**
         * Same checker method as purchaseItemWithPayload, called with a null payload.
         */
        @NeedActivityCache
        @InitializationRequired
        @LoginRequired
        static void purchaseItem(Activity activity, String productId, GamebaseDataCallback<PurchasableReceipt> gamebaseDataCallback) {
            GamebaseToastIap gamebaseToastIap;
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            gamebaseToastIap = ComponentRegistry.getInstance().toastIap;
            ToastIapNullChecker.purchaseItem(gamebaseToastIap, activity, productId, null, gamebaseDataCallback);
        }

        /**
         * Delegates to queryNotConsumedItemList.
         */
        @NeedActivityCache
        @InitializationRequired
        @LoginRequired
        static void getPurchasableReceipts(Activity activity, GamebaseDataCallback<List<PurchasableReceipt>> gamebaseDataCallback) {
            GamebaseToastIap gamebaseToastIap;
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            gamebaseToastIap = ComponentRegistry.getInstance().toastIap;
            ToastIapNullChecker.queryNotConsumedItemList(gamebaseToastIap, activity, gamebaseDataCallback);
        }

        /**
         * Delegates to queryItemListAtConsole.
         */
        @NeedActivityCache
        @InitializationRequired
        @LoginRequired
        static void getPurchasableItems(Activity activity, GamebaseDataCallback<List<PurchasableItem>> gamebaseDataCallback) {
            GamebaseToastIap gamebaseToastIap;
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            gamebaseToastIap = ComponentRegistry.getInstance().toastIap;
            ToastIapNullChecker.queryItemListAtConsole(gamebaseToastIap, activity, gamebaseDataCallback);
        }
    }

    /**
     * Image notice facade; the manager exists only when initializeModules found a network client.
     */
    public static class ImageNoticeApi {
        /**
         * No initialization check: a missing manager is written to the stability log and to the
         * warning log, and the call returns before the activity is cached.
         */
        @NeedActivityCache
        static void closeImageNotices(Activity activity) {
            if (ComponentRegistry.getInstance().imageNoticeManager == null) {
                StabilityLogHelper.logInternalReport("closeImageNotices", "'GamebaseCore.getInstance().imageNotice' is null", null, null);
                Logger.w("GamebaseCore", "'GamebaseCore.getInstance().imageNotice' is null");
                return;
            }
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            ComponentRegistry.getInstance().imageNoticeManager.closeImageNotice(activity);
        }

        /**
         * Checks run in order: initialization through Gamebase.isInitialized, then the manager,
         * then the activity. Each failure goes only to gamebaseCallback, and the data callback is
         * used only when the request reaches the manager.
         */
        @NeedActivityCache
        @InitializationRequired
        static void showImageNotices(Activity activity, ImageNoticeConfiguration imageNoticeConfiguration, GamebaseCallback gamebaseCallback, GamebaseDataCallback<String> gamebaseDataCallback) {
            if (!Gamebase.isInitialized()) {
                if (gamebaseCallback != null) {
                    gamebaseCallback.onCallback(GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", 1));
                }
                return;
            }
            if (ComponentRegistry.getInstance().imageNoticeManager == null) {
                if (gamebaseCallback != null) {
                    gamebaseCallback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseCore", 1, "'GamebaseCore.getInstance().imageNotice' is null"));
                }
                return;
            } else if (activity == null) {
                if (gamebaseCallback != null) {
                    gamebaseCallback.onCallback(GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseCore", 3, "activity is null"));
                }
                return;
            }
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            ComponentRegistry.getInstance().imageNoticeManager.requestImageNotice(activity, imageNoticeConfiguration, gamebaseCallback, gamebaseDataCallback);
        }
    }

    /**
     * The language object exists from construction, but both accessors refuse to act before
     * initialization: the getter returns null and the setter does nothing, each with a warning.
     */
    public static class LanguageApi {
        public static String getDisplayLanguageCode() {
            GamebaseLanguage gamebaseLanguage;
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }
            gamebaseLanguage = ComponentRegistry.getInstance().language;
            return gamebaseLanguage.getDisplayLanguageCode();
        }

        public static void setDisplayLanguageCode(String displayLanguageCode) {
            GamebaseLanguage gamebaseLanguage;
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "Gamebase is not initialized. Please initialize Gamebase first.");
                return;
            }
            gamebaseLanguage = ComponentRegistry.getInstance().language;
            gamebaseLanguage.setDisplayLanguageCode(displayLanguageCode);
        }
    }

    /**
     * Analytics calls are dropped with a warning before initialization; no error reaches the
     * caller because the methods return nothing.
     */
    public static class AnalyticsApi {
        @InitializationRequired
        static void setGameUserData(GameUserData gameUserData) {
            UserLevelTracker userLevelTracker;
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "setGameUserData() : Gamebase is not initialized. Please initialize Gamebase first.");
                return;
            }
            userLevelTracker = ComponentRegistry.getInstance().analyticsManager;
            userLevelTracker.setGameUserData(gameUserData);
        }

        @InitializationRequired
        static void traceLevelUp(LevelUpData levelUpData) {
            UserLevelTracker userLevelTracker;
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "traceLevelUp() : Gamebase is not initialized. Please initialize Gamebase first.");
                return;
            }
            userLevelTracker = ComponentRegistry.getInstance().analyticsManager;
            userLevelTracker.setLevelUpData(levelUpData);
        }
    }

    /**
     * Logger calls go straight to ToastLoggerNullChecker and read no registry state, so they do
     * not depend on activeApp or initialize.
     */
    public static final class LoggerApi {
        public static void initializeLogger(Context context, LoggerConfiguration loggerConfiguration) {
            ToastLoggerNullChecker.initialize(context, loggerConfiguration);
        }

        static void setLogProperty(String field, Object value) {
            ToastLoggerNullChecker.setUserField(field, value);
        }

        public static void log(LogLevel logLevel, String message) {
            ToastLoggerNullChecker.log(logLevel, message);
        }

        public static void logWithArgs(LogLevel logLevel, String format, Object... args) {
            ToastLoggerNullChecker.log(logLevel, format, args);
        }

        static void setLoggerListener(LoggerListener loggerListener) {
            ToastLoggerNullChecker.setLoggerListener(loggerListener);
        }

        static void setCrashListener(CrashListener crashListener) {
            ToastLoggerNullChecker.setCrashListener(crashListener);
        }

        public static void logWithMap(LogLevel logLevel, String message, Map<String, String> map) {
            ToastLoggerNullChecker.log(logLevel, message, map);
        }
    }

    /**
     * Exposes the settings notifier's flag, which is separate from the registry's initialized
     * field; setting one does not change the other.
     */
    public static final class SdkStateApi {
        public static boolean isEnabled() {
            return ComponentRegistry.getInstance().settings.isInitialized();
        }

        static void setEnabled(boolean enabled) {
            ComponentRegistry.getInstance().settings.setInitialized(enabled);
        }
    }

    /**
     * Auth facade. Operations that change the account follow one pattern: an initialization check
     * giving error code 1, a launching status query, rejection with error 3701 wrapping the status
     * when its code is outside 2xx, and finally the AuthManager call, whose result passes through
     * a notify helper that calls the user callback and then the internal report. Read-only getters
     * return null before initialization.
     */
    public static final class AuthApi {
        /**
         * Returns null before initialization; afterwards the value comes straight from
         * AuthManager.
         */
        @InitializationRequired
        @LoginRequired
        public static String getAccessToken() {
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "getAccessToken() : Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }
            return ComponentRegistry.getInstance().authManager.getAccessToken();
        }

        @InitializationRequired
        @LoginRequired
        static List<String> getAuthMappingList() {
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "getAuthMappingList() : Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }
            return ComponentRegistry.getInstance().authManager.getAuthMappingKeys();
        }

        /**
         * A null provider yields null; otherwise the name is lower-cased, so "Guest" and "guest"
         * look up the same entry.
         */
        @InitializationRequired
        @LoginRequired
        static String getAuthProviderUserId(String providerName) {
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "getAuthProviderUserID() : Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }
            if (providerName == null) {
                return null;
            }
            return ComponentRegistry.getInstance().authManager.getAuthProviderUserId(providerName.toLowerCase());
        }

        /**
         * Carries no login marker and only the initialization check.
         */
        @InitializationRequired
        static String getLastLoggedInProvider() {
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "getLastLoggedInProvider() : Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }
            return ComponentRegistry.getInstance().authManager.getLastLoggedInProvider();
        }

        @InitializationRequired
        @LoginRequired
        static String getUserId() {
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "getUserID() : Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }
            return ComponentRegistry.getInstance().authManager.getUserId();
        }

        /**
         * Continuation of login after the launching status query. A query failure is forwarded as
         * is; a non-2xx status such as 503 becomes error 3701 with the status code and message
         * wrapped inside. Both are reported with the provider name as passed.
         */
        private static void loginAfterLaunching(GamebaseDataCallback callback, String providerName, Map additionalInfo, Activity activity,
                LaunchingStatus launchingStatus, GamebaseException gamebaseException) {
            if (gamebaseException != null) {
                if (callback != null) {
                    callback.onCallback(null, gamebaseException);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportLogin(providerName, additionalInfo, gamebaseException);
                }
                return;
            }
            // Both failure branches deliver null as the token.
            if (!ComponentRegistry.isHttpSuccess(launchingStatus.getCode())) {
                GamebaseException newError = GamebaseError.newError("Launching", 3701,
                        new GamebaseException("Launching", launchingStatus.getCode(), launchingStatus.getMessage()));
                if (callback != null) {
                    callback.onCallback(null, newError);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportLogin(providerName, additionalInfo, newError);
                }
                return;
            }
            // providerName is lower-cased before AuthManager.login, so it must be non-null here,
            // while the report still receives the name as the caller wrote it.
            String lowerCaseProviderName = providerName.toLowerCase();
            ComponentRegistry.getInstance().authManager.login(activity, lowerCaseProviderName, additionalInfo, (authToken, loginException) -> notifyLoginResult(callback, providerName, additionalInfo, authToken, loginException));
        }

        /**
         * Null or empty provider names return null without reaching AuthManager.
         */
        @InitializationRequired
        @LoginRequired
        static String getAuthProviderAccessToken(String providerName) {
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "getAuthProviderAccessToken() : Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }
            if (providerName != null && !providerName.isEmpty()) {
                return ComponentRegistry.getInstance().authManager.getAuthProviderAccessToken(providerName.toLowerCase());
            }
            return null;
        }

        /**
         * Same null and empty guard, and the same lower-casing, as getAuthProviderAccessToken.
         */
        @InitializationRequired
        @LoginRequired
        static AuthProviderProfile getAuthProviderProfile(String providerName) {
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "getAuthProviderProfile() : Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }
            if (providerName != null && !providerName.isEmpty()) {
                return ComponentRegistry.getInstance().authManager.getAuthProviderProfile(providerName.toLowerCase());
            }
            return null;
        }

        @InitializationRequired
        static BanInfo getBanInfo() {
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "getBanInfo() : Gamebase is not initialized. Please initialize Gamebase first.");
                return null;
            }
            return ComponentRegistry.getInstance().authManager.getBanInfo();
        }

        /**
         * Overload for the map-only addMapping path; it reports without a provider name.
         */
        private static void notifyAddMappingResult(GamebaseDataCallback callback, Map additionalInfo, AuthToken authToken, GamebaseException gamebaseException) {
            if (callback != null) {
                callback.onCallback(authToken, gamebaseException);
            }
            if (ComponentRegistry.getInstance().internalReport != null) {
                ComponentRegistry.getInstance().internalReport.reportAddMapping(additionalInfo, gamebaseException);
            }
        }

        private static void notifyLogoutResult(GamebaseCallback callback, GamebaseException gamebaseException) {
            if (callback != null) {
                callback.onCallback(gamebaseException);
            }
            if (ComponentRegistry.getInstance().internalReport != null) {
                ComponentRegistry.getInstance().internalReport.reportLogout(gamebaseException);
            }
        }

        /**
         * Shared by loginWithMap and loginWithForcingTicket. It reports nothing itself: the
         * callback it receives is the caller's notify wrapper, so errors and results reach the
         * report through that wrapper. The activity is cached and credentials are built before the
         * initialization check.
         */
        @NeedActivityCache
        @InitializationRequired
        private static void internalLogin(Activity activity, Map<String, Object> additionalInfo, GamebaseDataCallback<AuthToken> callback) {
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            AuthProviderCredentials credentials = new AuthProviderCredentials(additionalInfo);
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "internalLogin() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException newError = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", 1);
                if (callback != null) {
                    callback.onCallback(null, newError);
                }
                return;
            }
            ComponentRegistry.getInstance().launchingManager.queryLaunchingStatus((launchingStatus, launchingException) -> internalLoginAfterLaunching(callback, activity, credentials, launchingStatus, launchingException));
        }

        /**
         * Calls the user first, then reports with the provider name the caller passed.
         */
        private static void notifyLoginResult(GamebaseDataCallback callback, String providerName, Map additionalInfo, AuthToken authToken, GamebaseException gamebaseException) {
            if (callback != null) {
                callback.onCallback(authToken, gamebaseException);
            }
            if (ComponentRegistry.getInstance().internalReport != null) {
                ComponentRegistry.getInstance().internalReport.reportLogin(providerName, additionalInfo, gamebaseException);
            }
        }

        /**
         * Provider-name overload used by addMappingAfterLaunching; reports the name and map
         * together.
         */
        private static void notifyAddMappingResult(GamebaseDataCallback callback, String providerName, Map additionalInfo, AuthToken authToken, GamebaseException gamebaseException) {
            if (callback != null) {
                callback.onCallback(authToken, gamebaseException);
            }
            if (ComponentRegistry.getInstance().internalReport != null) {
                ComponentRegistry.getInstance().internalReport.reportAddMapping(providerName, additionalInfo, gamebaseException);
            }
        }

        /**
         * Unlike login, this reads the cached launching status instead of querying it, and a null
         * status lets login proceed. The same shouldReport value governs reporting of the early
         * errors and of the final result.
         */
        @NeedActivityCache
        @InitializationRequired
        static void loginForLastLoggedInProvider(Activity activity, GamebaseDataCallback<AuthToken> callback) {
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            // Needs both an existing report and a non-empty last provider; computed once, before
            // the checks, so every branch reports or skips consistently.
            boolean shouldReport = ComponentRegistry.getInstance().internalReport != null && !StringUtil.isEmpty(Gamebase.getLastLoggedInProvider());
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "loginForLastLoggedInProvider() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException newError = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", 1);
                if (callback != null) {
                    callback.onCallback(null, newError);
                }
                if (shouldReport) {
                    ComponentRegistry.getInstance().internalReport.reportLogin(Gamebase.getLastLoggedInProvider(), ComponentRegistry.getInstance().authManager.getLastLoggedInThirdIdpCode(), newError);
                }
                return;
            }
            LaunchingStatus launchingStatus = ComponentRegistry.getInstance().launchingManager.getLaunchingStatus();
            // Only a non-null status outside 2xx blocks the call; for example a cached 200 or no
            // cached status both continue.
            if (launchingStatus != null && !ComponentRegistry.isHttpSuccess(launchingStatus.getCode())) {
                GamebaseException newError = GamebaseError.newError("Launching", 3701,
                        new GamebaseException("Launching", launchingStatus.getCode(), launchingStatus.getMessage()));
                if (callback != null) {
                    callback.onCallback(null, newError);
                }
                if (shouldReport) {
                    ComponentRegistry.getInstance().internalReport.reportLogin(Gamebase.getLastLoggedInProvider(), ComponentRegistry.getInstance().authManager.getLastLoggedInThirdIdpCode(), newError);
                }
                return;
            }
            ComponentRegistry.getInstance().authManager.loginForLastLoggedInProvider(activity, (authToken, loginException) -> notifyLastLoggedInProviderLoginResult(callback, shouldReport, authToken, loginException));
        }

        /**
         * Public login: caches the activity, checks initialization, then queries launching status
         * before handing off to loginAfterLaunching.
         */
        @NeedActivityCache
        @InitializationRequired
        public static void login(Activity activity, String providerName, Map<String, Object> additionalInfo,
                GamebaseDataCallback<AuthToken> callback) {
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "login() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException newError = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", 1);
                if (callback != null) {
                    callback.onCallback(null, newError);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportLogin(providerName, additionalInfo, newError);
                }
                return;
            }
            ComponentRegistry.getInstance().launchingManager.queryLaunchingStatus((launchingStatus, launchingException) -> loginAfterLaunching(callback, providerName, additionalInfo, activity, launchingStatus, launchingException));
        }

        /**
         * Forwards the info and exception to the user, then to the report with the same pair.
         */
        private static void notifyQueryTransferAccountResult(GamebaseDataCallback callback, TransferAccountInfo transferAccountInfo, GamebaseException gamebaseException) {
            if (callback != null) {
                callback.onCallback(transferAccountInfo, gamebaseException);
            }
            if (ComponentRegistry.getInstance().internalReport != null) {
                ComponentRegistry.getInstance().internalReport.reportQueryTransferAccount(transferAccountInfo, gamebaseException);
            }
        }

        /**
         * Continuation for the map-and-key overload of addMappingForcibly; on success the map is
         * turned into AuthProviderCredentials before AuthManager is called.
         */
        private static void addMappingForciblyAfterLaunching(GamebaseDataCallback callback, String forcingMappingKey, Map additionalInfo, Activity activity,
                LaunchingStatus launchingStatus, GamebaseException gamebaseException) {
            if (gamebaseException != null) {
                if (callback != null) {
                    callback.onCallback(null, gamebaseException);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportAddMappingForcibly(forcingMappingKey, additionalInfo, gamebaseException);
                }
                return;
            }
            if (!ComponentRegistry.isHttpSuccess(launchingStatus.getCode())) {
                GamebaseException newError = GamebaseError.newError("Launching", 3701,
                        new GamebaseException("Launching", launchingStatus.getCode(), launchingStatus.getMessage()));
                if (callback != null) {
                    callback.onCallback(null, newError);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportAddMappingForcibly(forcingMappingKey, additionalInfo, newError);
                }
                return;
            }
            AuthProviderCredentials credentials = new AuthProviderCredentials(additionalInfo);
            ComponentRegistry.getInstance().authManager.addMappingForcibly(activity, credentials, forcingMappingKey, (authToken, mappingException) -> notifyAddMappingForciblyResult(callback, forcingMappingKey, additionalInfo, authToken, mappingException));
        }

        private static void notifyWithdrawResult(GamebaseCallback callback, GamebaseException gamebaseException) {
            if (callback != null) {
                callback.onCallback(gamebaseException);
            }
            if (ComponentRegistry.getInstance().internalReport != null) {
                ComponentRegistry.getInstance().internalReport.reportWithdraw(gamebaseException);
            }
        }

        /**
         * Provider-name continuation of addMapping; on success the map is handed to AuthManager as
         * is.
         */
        private static void addMappingAfterLaunching(GamebaseDataCallback callback, String providerName, Map additionalInfo, Activity activity,
                LaunchingStatus launchingStatus, GamebaseException gamebaseException) {
            if (gamebaseException != null) {
                if (callback != null) {
                    callback.onCallback(null, gamebaseException);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportAddMapping(providerName, additionalInfo, gamebaseException);
                }
                return;
            }
            if (!ComponentRegistry.isHttpSuccess(launchingStatus.getCode())) {
                GamebaseException newError = GamebaseError.newError("Launching", 3701,
                        new GamebaseException("Launching", launchingStatus.getCode(), launchingStatus.getMessage()));
                if (callback != null) {
                    callback.onCallback(null, newError);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportAddMapping(providerName, additionalInfo, newError);
                }
                return;
            }
            ComponentRegistry.getInstance().authManager.addMapping(activity, providerName, additionalInfo, (authToken, mappingException) -> notifyAddMappingResult(callback, providerName, additionalInfo, authToken, mappingException));
        }

        /**
         * No launching status query here; once initialized, the call goes straight to AuthManager.
         */
        @InitializationRequired
        @LoginRequired
        static void requestTemporaryWithdrawal(GamebaseDataCallback<TemporaryWithdrawalInfo> callback) {
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "requestTemporaryWithdrawal() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException newError = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", 1);
                if (callback != null) {
                    callback.onCallback(null, newError);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportRequestTemporaryWithdrawal(newError);
                }
                return;
            }
            ComponentRegistry.getInstance().authManager.requestTemporaryWithdrawal((temporaryWithdrawalInfo, withdrawalException) -> notifyRequestTemporaryWithdrawalResult(callback, temporaryWithdrawalInfo, withdrawalException));
        }

        private static void notifyAddMappingForciblyResult(GamebaseDataCallback callback, String forcingMappingKey, Map additionalInfo, AuthToken authToken, GamebaseException gamebaseException) {
            if (callback != null) {
                callback.onCallback(authToken, gamebaseException);
            }
            if (ComponentRegistry.getInstance().internalReport != null) {
                ComponentRegistry.getInstance().internalReport.reportAddMappingForcibly(forcingMappingKey, additionalInfo, gamebaseException);
            }
        }

        /**
         * Login from a map of values with no separate provider argument; reporting uses the map
         * alone through the map-only notifyLoginResult.
         */
        public static void loginWithMap(Activity activity, Map<String, Object> additionalInfo, GamebaseDataCallback<AuthToken> callback) {
            internalLogin(activity, additionalInfo, (authToken, loginException) -> notifyLoginResult(callback, additionalInfo, authToken, loginException));
        }

        /**
         * The activity is checked for null first, giving error code 3, before it is cached or
         * initialization is checked; both failures are reported as withdraw results.
         */
        @NeedActivityCache
        @InitializationRequired
        @LoginRequired
        public static void withdraw(Activity activity, GamebaseCallback callback) {
            if (activity == null) {
                Logger.w("GamebaseCore", "activity is null");
                GamebaseException newErrorWithAppendMessage = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseCore", 3, "activity is null");
                if (callback != null) {
                    callback.onCallback(newErrorWithAppendMessage);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportWithdraw(newErrorWithAppendMessage);
                }
                return;
            }
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "withdraw() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException newError = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", 1);
                if (callback != null) {
                    callback.onCallback(newError);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportWithdraw(newError);
                }
                return;
            }
            ComponentRegistry.getInstance().authManager.withdraw(activity, withdrawException -> notifyWithdrawResult(callback, withdrawException));
        }

        /**
         * Map-only overload used by loginWithMap; reports the map without a provider name.
         */
        private static void notifyLoginResult(GamebaseDataCallback callback, Map additionalInfo, AuthToken authToken, GamebaseException gamebaseException) {
            if (callback != null) {
                callback.onCallback(authToken, gamebaseException);
            }
            if (ComponentRegistry.getInstance().internalReport != null) {
                ComponentRegistry.getInstance().internalReport.reportLogin(additionalInfo, gamebaseException);
            }
        }

        private static void notifyCancelTemporaryWithdrawalResult(GamebaseCallback callback, GamebaseException gamebaseException) {
            if (callback != null) {
                callback.onCallback(gamebaseException);
            }
            if (ComponentRegistry.getInstance().internalReport != null) {
                ComponentRegistry.getInstance().internalReport.reportCancelTemporaryWithdrawal(gamebaseException);
            }
        }

        private static void notifyIssueTransferAccountResult(GamebaseDataCallback callback, TransferAccountInfo transferAccountInfo, GamebaseException gamebaseException) {
            if (callback != null) {
                callback.onCallback(transferAccountInfo, gamebaseException);
            }
            if (ComponentRegistry.getInstance().internalReport != null) {
                ComponentRegistry.getInstance().internalReport.reportIssueTransferAccount(transferAccountInfo, gamebaseException);
            }
        }

        /**
         * Delegates with a null additional-info map.
         */
        @NeedActivityCache
        @InitializationRequired
        @LoginRequired
        public static void logout(Activity activity, GamebaseCallback callback) {
            logout(activity, null, callback);
        }

        /**
         * Same order as withdraw: null activity, then caching, then initialization; no launching
         * status query precedes AuthManager.logout.
         */
        @NeedActivityCache
        @InitializationRequired
        @LoginRequired
        public static void logout(Activity activity, Map<String, Object> additionalInfo, GamebaseCallback callback) {
            if (activity == null) {
                Logger.w("GamebaseCore", "activity is null");
                GamebaseException newErrorWithAppendMessage = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseCore", 3, "activity is null");
                if (callback != null) {
                    callback.onCallback(newErrorWithAppendMessage);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportLogout(newErrorWithAppendMessage);
                }
                return;
            }
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "logout() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException newError = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", 1);
                if (callback != null) {
                    callback.onCallback(newError);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportLogout(newError);
                }
                return;
            }
            ComponentRegistry.getInstance().authManager.logout(activity, additionalInfo, logoutException -> notifyLogoutResult(callback, logoutException));
        }

        /**
         * Uses the shouldReport value captured at call time, while the provider name and
         * getLastLoggedInThirdIdpCode are read again when the result arrives.
         */
        private static void notifyLastLoggedInProviderLoginResult(GamebaseDataCallback callback, boolean shouldReport, AuthToken authToken, GamebaseException gamebaseException) {
            if (callback != null) {
                callback.onCallback(authToken, gamebaseException);
            }
            if (shouldReport) {
                ComponentRegistry.getInstance().internalReport.reportLogin(Gamebase.getLastLoggedInProvider(), ComponentRegistry.getInstance().authManager.getLastLoggedInThirdIdpCode(), gamebaseException);
            }
        }

        /**
         * Continuation of internalLogin; it never reports by itself, because its callback is
         * already a reporting wrapper from loginWithMap or loginWithForcingTicket.
         */
        private static void internalLoginAfterLaunching(GamebaseDataCallback callback, Activity activity,
                AuthProviderCredentials credentials, LaunchingStatus launchingStatus, GamebaseException gamebaseException) {
            if (gamebaseException != null) {
                if (callback != null) {
                    callback.onCallback(null, gamebaseException);
                }
                return;
            }
            if (!ComponentRegistry.isHttpSuccess(launchingStatus.getCode())) {
                GamebaseException newError = GamebaseError.newError("Launching", 3701,
                        new GamebaseException("Launching", launchingStatus.getCode(), launchingStatus.getMessage()));
                if (callback != null) {
                    callback.onCallback(null, newError);
                }
                return;
            }
            ComponentRegistry.getInstance().authManager.login(activity, credentials, (authToken, loginException) -> notifyAuthTokenResult(callback, authToken, loginException));
        }

        /**
         * Null-tolerant forwarder used by internalLoginAfterLaunching.
         */
        private static void notifyAuthTokenResult(GamebaseDataCallback callback, AuthToken authToken, GamebaseException gamebaseException) {
            if (callback != null) {
                callback.onCallback(authToken, gamebaseException);
            }
        }

        /**
         * Turns a ticket into login values: its idPCode under provider_name, its accessToken under
         * gamebase_access_token, and ignore_already_logged_in set to true. The ticket must be
         * non-null, since its fields are read before any check.
         */
        @NeedActivityCache
        @InitializationRequired
        public static void loginWithForcingTicket(Activity activity, ForcingMappingTicket forcingMappingTicket, GamebaseDataCallback<AuthToken> callback) {
            Map hashMap = new HashMap<>();
            hashMap.put("provider_name", forcingMappingTicket.idPCode);
            hashMap.put("gamebase_access_token", forcingMappingTicket.accessToken);
            hashMap.put("ignore_already_logged_in", Boolean.TRUE);
            internalLogin(activity, hashMap, (authToken, loginException) -> notifyLoginWithForcingTicketResult(callback, hashMap, forcingMappingTicket, authToken, loginException));
        }

        /**
         * Map-only overload; it continues in the five-argument addMappingAfterLaunching and
         * reports without a provider name.
         */
        @NeedActivityCache
        @InitializationRequired
        @LoginRequired
        static void addMapping(Activity activity, Map<String, Object> additionalInfo, GamebaseDataCallback<AuthToken> callback) {
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "addMapping() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException newError = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", 1);
                if (callback != null) {
                    callback.onCallback(null, newError);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportAddMapping(additionalInfo, newError);
                }
                return;
            }
            ComponentRegistry.getInstance().launchingManager.queryLaunchingStatus((launchingStatus, launchingException) -> addMappingAfterLaunching(callback, additionalInfo, activity, launchingStatus, launchingException));
        }

        /**
         * Goes straight to AuthManager after the initialization check; the failure report passes a
         * null TransferAccountInfo, cast to pick the matching report overload.
         */
        @InitializationRequired
        @LoginRequired
        static void queryTransferAccount(GamebaseDataCallback<TransferAccountInfo> callback) {
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "queryTransferAccount() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException newError = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", 1);
                if (callback != null) {
                    callback.onCallback(null, newError);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportQueryTransferAccount((TransferAccountInfo) null, newError);
                }
                return;
            }
            ComponentRegistry.getInstance().authManager.queryTransferAccount((transferAccountInfo, transferException) -> notifyQueryTransferAccountResult(callback, transferAccountInfo, transferException));
        }

        /**
         * Provider-name overload; it continues in the six-argument addMappingAfterLaunching.
         */
        @NeedActivityCache
        @InitializationRequired
        @LoginRequired
        static void addMapping(Activity activity, String providerName, Map<String, Object> additionalInfo, GamebaseDataCallback<AuthToken> callback) {
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "addMapping() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException newError = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", 1);
                if (callback != null) {
                    callback.onCallback(null, newError);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportAddMapping(providerName, additionalInfo, newError);
                }
                return;
            }
            ComponentRegistry.getInstance().launchingManager.queryLaunchingStatus((launchingStatus, launchingException) -> addMappingAfterLaunching(callback, providerName, additionalInfo, activity, launchingStatus, launchingException));
        }

        /**
         * Map-only continuation, chosen by parameter list; credentials are built from the map only
         * after the status check passes.
         */
        private static void addMappingAfterLaunching(GamebaseDataCallback callback, Map additionalInfo, Activity activity, LaunchingStatus launchingStatus,
                GamebaseException gamebaseException) {
            if (gamebaseException != null) {
                if (callback != null) {
                    callback.onCallback(null, gamebaseException);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportAddMapping(additionalInfo, gamebaseException);
                }
                return;
            }
            if (!ComponentRegistry.isHttpSuccess(launchingStatus.getCode())) {
                GamebaseException newError = GamebaseError.newError("Launching", 3701,
                        new GamebaseException("Launching", launchingStatus.getCode(), launchingStatus.getMessage()));
                if (callback != null) {
                    callback.onCallback(null, newError);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportAddMapping(additionalInfo, newError);
                }
                return;
            }
            AuthProviderCredentials credentials = new AuthProviderCredentials(additionalInfo);
            ComponentRegistry.getInstance().authManager.addMapping(activity, credentials, (authToken, mappingException) -> notifyAddMappingResult(callback, additionalInfo, authToken, mappingException));
        }

        /**
         * Nothing here reaches the internal report: neither the initialization failure nor the
         * result, and the user callback goes to AuthManager unwrapped.
         */
        @NeedActivityCache
        @InitializationRequired
        @LoginRequired
        static void removeMapping(Activity activity, String providerName, GamebaseCallback callback) {
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "removeMapping() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException newError = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", 1);
                if (callback != null) {
                    callback.onCallback(newError);
                }
                return;
            }
            ComponentRegistry.getInstance().launchingManager.queryLaunchingStatus((launchingStatus, launchingException) -> removeMappingAfterLaunching(callback, activity, providerName, launchingStatus, launchingException));
        }

        /**
         * Provider-name form of forced mapping; it continues in the seven-argument
         * addMappingForciblyAfterLaunching.
         */
        @NeedActivityCache
        @InitializationRequired
        @LoginRequired
        static void addMappingForcibly(Activity activity, String providerName, String forcingMappingKey, Map<String, Object> additionalInfo,
                GamebaseDataCallback<AuthToken> callback) {
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "addMappingForcibly() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException newError = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", 1);
                if (callback != null) {
                    callback.onCallback(null, newError);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportAddMappingForcibly(forcingMappingKey, providerName, additionalInfo, newError);
                }
                return;
            }
            ComponentRegistry.getInstance().launchingManager.queryLaunchingStatus((launchingStatus, launchingException) -> addMappingForciblyAfterLaunching(callback, forcingMappingKey, providerName, additionalInfo, activity, launchingStatus, launchingException));
        }

        /**
         * Same status rule as the other continuations; on success the caller's callback itself is
         * handed to removeMapping.
         */
        private static void removeMappingAfterLaunching(GamebaseCallback callback, Activity activity, String providerName, LaunchingStatus launchingStatus,
                GamebaseException gamebaseException) {
            if (gamebaseException != null) {
                if (callback != null) {
                    callback.onCallback(gamebaseException);
                }
                return;
            }
            if (!ComponentRegistry.isHttpSuccess(launchingStatus.getCode())) {
                GamebaseException newError = GamebaseError.newError("Launching", 3701,
                        new GamebaseException("Launching", launchingStatus.getCode(), launchingStatus.getMessage()));
                if (callback != null) {
                    callback.onCallback(newError);
                }
                return;
            }
            ComponentRegistry.getInstance().authManager.removeMapping(activity, providerName, callback);
        }

        /**
         * On success AuthManager receives provider, key and map directly, without building
         * credentials.
         */
        private static void addMappingForciblyAfterLaunching(GamebaseDataCallback callback, String forcingMappingKey, String providerName, Map additionalInfo, Activity activity,
                LaunchingStatus launchingStatus, GamebaseException gamebaseException) {
            if (gamebaseException != null) {
                if (callback != null) {
                    callback.onCallback(null, gamebaseException);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportAddMappingForcibly(forcingMappingKey, providerName, additionalInfo, gamebaseException);
                }
                return;
            }
            if (!ComponentRegistry.isHttpSuccess(launchingStatus.getCode())) {
                GamebaseException newError = GamebaseError.newError("Launching", 3701,
                        new GamebaseException("Launching", launchingStatus.getCode(), launchingStatus.getMessage()));
                if (callback != null) {
                    callback.onCallback(null, newError);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportAddMappingForcibly(forcingMappingKey, providerName, additionalInfo, newError);
                }
                return;
            }
            ComponentRegistry.getInstance().authManager.addMappingForcibly(activity, providerName, forcingMappingKey, additionalInfo, (authToken, mappingException) -> notifyAddMappingForciblyResult(callback, forcingMappingKey, providerName, additionalInfo, authToken, mappingException));
        }

        /**
         * Map-and-key form; it continues in the six-argument continuation, which builds
         * credentials from the map.
         */
        @NeedActivityCache
        @InitializationRequired
        @LoginRequired
        static void addMappingForcibly(Activity activity, Map<String, Object> additionalInfo, String forcingMappingKey, GamebaseDataCallback<AuthToken> callback) {
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "addMappingForcibly() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException newError = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", 1);
                if (callback != null) {
                    callback.onCallback(null, newError);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportAddMappingForcibly(forcingMappingKey, additionalInfo, newError);
                }
                return;
            }
            ComponentRegistry.getInstance().launchingManager.queryLaunchingStatus((launchingStatus, launchingException) -> addMappingForciblyAfterLaunching(callback, forcingMappingKey, additionalInfo, activity, launchingStatus, launchingException));
        }

        /**
         * Ticket form: the ticket itself travels to AuthManager and to each report.
         */
        @NeedActivityCache
        @InitializationRequired
        @LoginRequired
        static void addMappingForcibly(Activity activity, ForcingMappingTicket forcingMappingTicket, GamebaseDataCallback<AuthToken> callback) {
            ComponentRegistry.getInstance().setCurrentActivity(activity);
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "addMappingForcibly() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException newError = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", 1);
                if (callback != null) {
                    callback.onCallback(null, newError);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportAddMappingForcibly(forcingMappingTicket, newError);
                }
                return;
            }
            ComponentRegistry.getInstance().launchingManager.queryLaunchingStatus((launchingStatus, launchingException) -> addMappingForciblyAfterLaunching(callback, forcingMappingTicket, activity, launchingStatus, launchingException));
        }

        private static void notifyAddMappingForciblyResult(GamebaseDataCallback callback, String forcingMappingKey, String providerName, Map additionalInfo, AuthToken authToken,
                GamebaseException gamebaseException) {
            if (callback != null) {
                callback.onCallback(authToken, gamebaseException);
            }
            if (ComponentRegistry.getInstance().internalReport != null) {
                ComponentRegistry.getInstance().internalReport.reportAddMappingForcibly(forcingMappingKey, providerName, additionalInfo, gamebaseException);
            }
        }

        private static void addMappingForciblyAfterLaunching(GamebaseDataCallback callback, ForcingMappingTicket forcingMappingTicket, Activity activity,
                LaunchingStatus launchingStatus, GamebaseException gamebaseException) {
            if (gamebaseException != null) {
                if (callback != null) {
                    callback.onCallback(null, gamebaseException);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportAddMappingForcibly(forcingMappingTicket, gamebaseException);
                }
                return;
            }
            if (!ComponentRegistry.isHttpSuccess(launchingStatus.getCode())) {
                GamebaseException newError = GamebaseError.newError("Launching", 3701,
                        new GamebaseException("Launching", launchingStatus.getCode(), launchingStatus.getMessage()));
                if (callback != null) {
                    callback.onCallback(null, newError);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportAddMappingForcibly(forcingMappingTicket, newError);
                }
                return;
            }
            ComponentRegistry.getInstance().authManager.addMappingForcibly(activity, forcingMappingTicket, (authToken, mappingException) -> notifyAddMappingForciblyResult(callback, forcingMappingTicket, authToken, mappingException));
        }

        @InitializationRequired
        @LoginRequired
        static void issueTransferAccount(GamebaseDataCallback<TransferAccountInfo> callback) {
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "issueTransferAccount() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException newError = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", 1);
                if (callback != null) {
                    callback.onCallback(null, newError);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportIssueTransferAccount((TransferAccountInfo) null, newError);
                }
                return;
            }
            ComponentRegistry.getInstance().authManager.issueTransferAccount((transferAccountInfo, transferException) -> notifyIssueTransferAccountResult(callback, transferAccountInfo, transferException));
        }

        private static void notifyAddMappingForciblyResult(GamebaseDataCallback callback, ForcingMappingTicket forcingMappingTicket, AuthToken authToken,
                GamebaseException gamebaseException) {
            if (callback != null) {
                callback.onCallback(authToken, gamebaseException);
            }
            if (ComponentRegistry.getInstance().internalReport != null) {
                ComponentRegistry.getInstance().internalReport.reportAddMappingForcibly(forcingMappingTicket, gamebaseException);
            }
        }

        /**
         * Needs initialization only; the renew configuration is kept so the report can pair it
         * with the resulting info, or with null on the early failure.
         */
        @InitializationRequired
        static void renewTransferAccount(TransferAccountRenewConfiguration transferAccountRenewConfiguration,
                GamebaseDataCallback<TransferAccountInfo> callback) {
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "renewTransferAccount() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException newError = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", 1);
                if (callback != null) {
                    callback.onCallback(null, newError);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportRenewTransferAccount(transferAccountRenewConfiguration, null, newError);
                }
                return;
            }
            ComponentRegistry.getInstance().authManager.renewTransferAccount(transferAccountRenewConfiguration, (transferAccountInfo, transferException) -> notifyRenewTransferAccountResult(callback, transferAccountRenewConfiguration, transferAccountInfo, transferException));
        }

        /**
         * Reports with both the map built in loginWithForcingTicket and the original ticket.
         */
        private static void notifyLoginWithForcingTicketResult(GamebaseDataCallback callback, Map additionalInfo, ForcingMappingTicket forcingMappingTicket, AuthToken authToken,
                GamebaseException gamebaseException) {
            if (callback != null) {
                callback.onCallback(authToken, gamebaseException);
            }
            if (ComponentRegistry.getInstance().internalReport != null) {
                ComponentRegistry.getInstance().internalReport.reportLoginWithForcingTicket(additionalInfo, forcingMappingTicket, gamebaseException);
            }
        }

        private static void notifyRenewTransferAccountResult(GamebaseDataCallback callback, TransferAccountRenewConfiguration transferAccountRenewConfiguration,
                TransferAccountInfo transferAccountInfo, GamebaseException gamebaseException) {
            if (callback != null) {
                callback.onCallback(transferAccountInfo, gamebaseException);
            }
            if (ComponentRegistry.getInstance().internalReport != null) {
                ComponentRegistry.getInstance().internalReport.reportRenewTransferAccount(transferAccountRenewConfiguration, transferAccountInfo, gamebaseException);
            }
        }

        /**
         * The account id reaches the report on every path, while the password goes only to
         * AuthManager.
         */
        @InitializationRequired
        static void transferAccountWithIdPLogin(String accountId, String accountPassword, GamebaseDataCallback<AuthToken> callback) {
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "transferAccountWithIdPLogin() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException newError = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", 1);
                if (callback != null) {
                    callback.onCallback(null, newError);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportTransferAccountWithIdPLogin(accountId, (AuthToken) null, newError);
                }
                return;
            }
            ComponentRegistry.getInstance().authManager.transferAccountWithIdPLogin(accountId, accountPassword, (authToken, transferException) -> notifyTransferAccountWithIdPLoginResult(callback, accountId, authToken, transferException));
        }

        private static void notifyTransferAccountWithIdPLoginResult(GamebaseDataCallback callback, String accountId, AuthToken authToken, GamebaseException gamebaseException) {
            if (callback != null) {
                callback.onCallback(authToken, gamebaseException);
            }
            if (ComponentRegistry.getInstance().internalReport != null) {
                ComponentRegistry.getInstance().internalReport.reportTransferAccountWithIdPLogin(accountId, authToken, gamebaseException);
            }
        }

        /**
         * The report receives only the exception, not the withdrawal info.
         */
        private static void notifyRequestTemporaryWithdrawalResult(GamebaseDataCallback callback, TemporaryWithdrawalInfo temporaryWithdrawalInfo, GamebaseException gamebaseException) {
            if (callback != null) {
                callback.onCallback(temporaryWithdrawalInfo, gamebaseException);
            }
            if (ComponentRegistry.getInstance().internalReport != null) {
                ComponentRegistry.getInstance().internalReport.reportRequestTemporaryWithdrawal(gamebaseException);
            }
        }

        /**
         * No launching status query; once initialized, the cancel goes straight to AuthManager and
         * its result is reported through notifyCancelTemporaryWithdrawalResult.
         */
        @InitializationRequired
        @LoginRequired
        static void cancelTemporaryWithdrawal(GamebaseCallback callback) {
            if (!ComponentRegistry.getInstance().isInitialized()) {
                Logger.w("GamebaseCore", "cancelTemporaryWithdrawal() : Gamebase is not initialized. Please initialize Gamebase first.");
                GamebaseException newError = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseCore", 1);
                if (callback != null) {
                    callback.onCallback(newError);
                }
                if (ComponentRegistry.getInstance().internalReport != null) {
                    ComponentRegistry.getInstance().internalReport.reportCancelTemporaryWithdrawal(newError);
                }
                return;
            }
            ComponentRegistry.getInstance().authManager.cancelTemporaryWithdrawal(cancelException -> notifyCancelTemporaryWithdrawalResult(callback, cancelException));
        }
    }
}
