package com.pridalio.android.gamebase;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.pridalio.android.DebugConfig;
import com.pridalio.android.gamebase.analytics.data.GameUserData;
import com.pridalio.android.gamebase.analytics.data.LevelUpData;
import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.mapping.data.ForcingMappingTicket;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer;
import com.pridalio.android.gamebase.base.PermissionsUtil;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.android.gamebase.base.push.PushConfiguration;
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions;
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.contact.ContactConfiguration;
import com.pridalio.android.gamebase.event.GamebaseEventHandler;
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.imagenotice.ImageNoticeConfiguration;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.serverpush.ServerPushEvent;
import com.pridalio.android.gamebase.terms.GamebaseTermsConfiguration;
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult;
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration;
import com.pridalio.android.gamebase.toastlogger.LoggerConfiguration;
import com.pridalio.android.gamebase.toastlogger.data.CrashListener;
import com.pridalio.android.gamebase.toastlogger.data.LoggerListener;
import com.pridalio.android.logger.LogLevel;

import java.util.List;
import java.util.Map;

/**
 * To use GAMEBASE, you need to initialize it.
 * Provides GAMEBASE component's interface.
 */
public final class Gamebase {
    /**
     * Adds an {@link GamebaseEventHandler} to {@link GamebaseEventHandlerManager}.
     *
     * @param eventHandler new event handler
     */
    public static void addEventHandler(GamebaseEventHandler eventHandler) {
        GamebaseEventHandlerManager.addHandler(eventHandler);
    }

    /**
     * Add an {@link Observer} to {@link ObserverRegistry}<br/>
     *
     * @param observer {@link Observer} object
     */
    public static void addObserver(Observer observer) {
        ObserverRegistry.getInstance().addObserver(observer);
    }

    /**
     * Add an {@link ServerPushEvent} to {@link ServerPushRegistry}<br/>
     *
     * @param event {@link ServerPushEvent} object
     */
    public static void addServerPushEvent(ServerPushEvent event) {
        ServerPushRegistry.getInstance().addEvent(event);
    }

    /**
     * Changes the login with the given forced mapping ticket.
     *
     * @param activity current activity
     * @param ticket ticket required for changing the login
     * @param callback callback
     */
    public static void changeLogin(Activity activity,
                                   ForcingMappingTicket ticket,
                                   GamebaseDataCallback<AuthToken> callback) {
        ComponentRegistry.AuthApi.loginWithForcingTicket(activity, ticket, callback);
    }

    /**
     * Gets an Gamebase authentication access token for the signed-in user.
     *
     * @return authentication access token for the signed-in user
     */
    public static String getAccessToken() {
        return ComponentRegistry.AuthApi.getAccessToken();
    }

    /**
     * Returns the account-mapping state of the signed-in user.
     *
     * @return mapping list of the signed-in user
     */
    public static List<String> getAuthMappingList() {
        return ComponentRegistry.AuthApi.getAuthMappingList();
    }

    /**
     * Gets an authentication access token for the auth provider.
     *
     * @param providerName name of the auth provider
     * @return authentication access token for the auth provider
     */
    public static String getAuthProviderAccessToken(String providerName) {
        return ComponentRegistry.AuthApi.getAuthProviderAccessToken(providerName);
    }

    /**
     * Gets an authentication provider's profile instance for signed-in user.
     *
     * @param providerName auth provider name to find
     * @return authentication provider's profile instance of given provider name
     */
    public static AuthProviderProfile getAuthProviderProfile(String providerName) {
        return ComponentRegistry.AuthApi.getAuthProviderProfile(providerName);
    }

    /**
     * Gets the user ID of the specified auth provider.
     *
     * @param providerName name of the auth provider
     * @return user ID for the auth provider
     */
    public static String getAuthProviderUserID(String providerName) {
        return ComponentRegistry.AuthApi.getAuthProviderUserId(providerName);
    }

    /**
     * Returns this user's ban information.
     *
     * @return the ban information
     */
    public static BanInfo getBanInfo() {
        return ComponentRegistry.AuthApi.getBanInfo();
    }

    /**
     * Gets the country code set in the current mobile device.
     *
     * @return country code
     */
    public static String getCountryCode() {
        return GamebaseSystemInfo.getInstance().getCountryCode();
    }

    /**
     * Returns the carrier code.
     *
     * @return carrier code
     */
    public static String getCarrierCode() {
        return GamebaseSystemInfo.getInstance().getCarrierCode();
    }

    /**
     * Returns the carrier name.
     *
     * @return carrier name
     */
    public static String getCarrierName() {
        return GamebaseSystemInfo.getInstance().getCarrierName();
    }

    /**
     * Gets the country code setting on the mobile device.
     *
     * @return country code
     */
    public static String getCountryCodeOfDevice() {
        return GamebaseSystemInfo.getInstance().getCountryCodeOfDevice();
    }

    /**
     * Gets the country code of the sim card inserted into the mobile device.
     *
     * @return country code
     */
    public static String getCountryCodeOfUSIM() {
        return GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM();
    }

    /**
     * Returns a two-letter language code in the device language setting.
     *
     * @return device language
     */
    public static String getDeviceLanguageCode() {
        return GamebaseSystemInfo.getInstance().getDeviceLanguageCode();
    }

    /**
     * Gets the language code of alert messages such as network errors, authentication errors.
     *
     * @return display language code
     */
    public static String getDisplayLanguageCode() {
        return ComponentRegistry.LanguageApi.getDisplayLanguageCode();
    }

    /**
     * Gets the auth provider on recent login.
     *
     * @return last logged-in auth provider name
     */
    public static String getLastLoggedInProvider() {
        return ComponentRegistry.AuthApi.getLastLoggedInProvider();
    }

    /**
     * Returns the  SDK version.
     *
     * @return SDK version
     */
    public static String getSDKVersion() {
        return GamebaseSystemInfo.getInstance().getSDKVersion();
    }

    /**
     * Retrieves the Gamebase user ID for an authenticated user.
     *
     * @return authenticated user ID
     */
    public static String getUserID() {
        return ComponentRegistry.AuthApi.getUserId();
    }

    /**
     * Initializes the GAMEBASE SDK.
     *
     * @param activity current activity
     * @param configuration configure items in the game
     * @param callback result to be called when the initialization process is finished
     */
    public static void initialize(Activity activity, GamebaseConfiguration configuration, GamebaseDataCallback<LaunchingInfo> callback) {
        ComponentRegistry.getInstance().initialize(activity, configuration, callback);
    }

    /**
     * Returns the status of in-game debug mode.
     *
     * @return true if debugging is enabled, false otherwise
     */
    public static boolean isDebugMode() {
        return ComponentRegistry.SdkStateApi.isEnabled();
    }

    /**
     * Checks internal status set to complete after success initialization.
     *
     * @return true if after success initialization
     */
    public static boolean isInitialized() {
        return ComponentRegistry.getInstance().isInitialized();
    }

    /**
     * Returns the status of in-game sandbox mode.
     *
     * @return true if sandbox is enabled, false otherwise
     */
    public static boolean isSandbox() {
        return LaunchingManager.getInstance().isSandbox();
    }

    /**
     * Returns the success status of the {@link GamebaseDataCallback}.
     *
     * @param exception {@link GamebaseException} object
     * @return true if it is successful, false otherwise
     */
    public static boolean isSuccess(GamebaseException exception) {
        return GamebaseError.isSuccess(exception);
    }

    /**
     * Issues a new transfer account ID.
     *
     * @param callback result to be called when the account is issued
     */
    public static void issueTransferAccount(GamebaseDataCallback<TransferAccountInfo> callback) {
        ComponentRegistry.AuthApi.issueTransferAccount(callback);
    }

    /**
     * Performs the login.
     *
     * @param activity the current activity when calling the login method
     * @param providerName auth provider name of the login to execute
     * @param callback callback 처리
     */
    public static void login(Activity activity, String providerName, GamebaseDataCallback<AuthToken> callback) {
        // Passes null loginData, so this overload behaves exactly like the four-argument login
        // with no extra login data.
        login(activity, providerName, null, callback);
    }

    /**
     * Performs the login.
     *
     * @param activity the current activity when calling the login method
     * @param providerName auth provider name of the login to execute
     * @param loginData data required for login
     * @param callback callback 처리
     */
    public static void login(Activity activity, String providerName, Map<String, Object> loginData, GamebaseDataCallback<AuthToken> callback) {
        ComponentRegistry.AuthApi.login(activity, providerName, loginData, callback);
    }

    /**
     * Perform the most recently used provider's login
     *
     * @param activity the current activity
     * @param callback callback
     */
    public static void loginForLastLoggedInProvider(Activity activity, GamebaseDataCallback<AuthToken> callback) {
        ComponentRegistry.AuthApi.loginForLastLoggedInProvider(activity, callback);
    }

    /**
     * Sign out.
     *
     * @param activity the current activity when calling the logout method
     * @param callback callback 처리
     */
    public static void logout(Activity activity, GamebaseCallback callback) {
        ComponentRegistry.AuthApi.logout(activity, callback);
    }

    /**
     * Called when an activity finishes and returns a result to the current {@link Activity}.
     *
     * @param requestCode result request code
     * @param resultCode result response code
     * @param data an {@link Intent} object containing the result
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        ComponentRegistry.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Queries the transfer account information.
     *
     * @param callback result to be called when the account is queried
     */
    public static void queryTransferAccount(GamebaseDataCallback<TransferAccountInfo> callback) {
        ComponentRegistry.AuthApi.queryTransferAccount(callback);
    }

    /**
     * Deletes all {@link GamebaseEventHandler} from {@link GamebaseEventHandlerManager}<br/>
     */
    public static void removeAllEventHandler() {
        GamebaseEventHandlerManager.clearHandlers();
    }

    /**
     * Remove all {@link Observer} objects from {@link ObserverRegistry}<br/>
     */
    public static void removeAllObserver() {
        ObserverRegistry.getInstance().clearObservers();
    }

    /**
     * Remove all {@link ServerPushEvent} objects from {@link ServerPushRegistry}<br/>
     */
    public static void removeAllServerPushEvent() {
        ServerPushRegistry.getInstance().clearEvents();
    }

    /**
     * Deletes an {@link GamebaseEventHandler} from {@link GamebaseEventHandlerManager}<br/>
     *
     * @param eventHandler target event handler
     */
    public static void removeEventHandler(GamebaseEventHandler eventHandler) {
        GamebaseEventHandlerManager.removeHandler(eventHandler);
    }

    /**
     * Delete the account-mapping state of the logged-in user.
     *
     * @param activity current Activity
     * @param providerName the auth provider name
     * @param callback callback
     */
    public static void removeMapping(Activity activity, String providerName, GamebaseCallback callback) {
        ComponentRegistry.AuthApi.removeMapping(activity, providerName, callback);
    }

    /**
     * Remove an {@link Observer} from  {@link ObserverRegistry}<br/>
     *
     * @param observer {@link Observer} object
     */
    public static void removeObserver(Observer observer) {
        ObserverRegistry.getInstance().removeObserver(observer);
    }

    /**
     * Remove an {@link ServerPushEvent} from {@link ServerPushRegistry}<br/>
     *
     * @param event {@link ServerPushEvent} object
     */
    public static void removeServerPushEvent(ServerPushEvent event) {
        ServerPushRegistry.getInstance().removeEvent(event);
    }

    /**
     * Renews a new transfer account ID after validating an account ID.
     *
     * @param configuration the account ID to verify
     * @param callback result to be called when the account is issued
     */
    public static void renewTransferAccount(TransferAccountRenewConfiguration configuration,
                                            GamebaseDataCallback<TransferAccountInfo> callback) {
        ComponentRegistry.AuthApi.renewTransferAccount(configuration, callback);
    }

    /**
     * Performs account mapping
     *
     * @param activity the current activity when calling the login method
     * @param providerName the new auth provider to map
     * @param callback callback 처리
     */
    public static void addMapping(Activity activity, String providerName, GamebaseDataCallback<AuthToken> callback) {
        // Passes null loginData; the mapping runs exactly like the four-argument addMapping with
        // no extra data.
        addMapping(activity, providerName, null, callback);
    }

    /**
     * Start forced account mapping process with ticket.
     *
     * @param activity current activity
     * @param ticket ticket required for account mapping
     * @param callback callback
     */
    public static void addMappingForcibly(Activity activity,
                                          ForcingMappingTicket ticket,
                                          GamebaseDataCallback<AuthToken> callback) {
        ComponentRegistry.AuthApi.addMappingForcibly(activity, ticket, callback);
    }

    /**
     * Start forced account mapping process with providerName and ID.
     *
     * @param activity current activity
     * @param providerName provider name for forced login
     * @param userID user ID for forced login
     * @param callback callback
     */
    public static void addMappingForcibly(Activity activity,
                                          String providerName, String userID,
                                          GamebaseDataCallback<AuthToken> callback) {
        // Passes null loginData to the five-argument form, which receives the same provider name
        // and user ID.
        addMappingForcibly(activity, providerName, userID, null, callback);
    }

    /**
     * Performs account mapping
     *
     * @param activity the current activity
     * @param providerName the new auth provider to map
     * @param loginData data required for login
     * @param callback callback 처리
     */
    public static void addMapping(Activity activity, String providerName, Map<String, Object> loginData, GamebaseDataCallback<AuthToken> callback) {
        ComponentRegistry.AuthApi.addMapping(activity, providerName, loginData, callback);
    }

    /**
     * Start forced account mapping process
     *
     * @param activity current activity
     * @param providerName provider name for forced login
     * @param userID user ID for forced login
     * @param loginData data required for account mapping for forcing logins
     * @param callback callback
     */
    public static void addMappingForcibly(Activity activity,
                                          String providerName, String userID, Map<String, Object> loginData,
                                          GamebaseDataCallback<AuthToken> callback) {
        ComponentRegistry.AuthApi.addMappingForcibly(activity, providerName, userID, loginData, callback);
    }

    /**
     * Performs the login.
     *
     * @param activity the current activity when calling the login method
     * @param loginData data to include in the login
     * @param callback callback 처리
     */
    public static void login(Activity activity, Map<String, Object> loginData, GamebaseDataCallback<AuthToken> callback) {
        ComponentRegistry.AuthApi.loginWithMap(activity, loginData, callback);
    }

    /**
     * Performs account mapping
     *
     * @param activity the current activity
     * @param loginData the data to include in the login
     * @param callback callback 처리
     */
    public static void addMapping(Activity activity, Map<String, Object> loginData,
                                  GamebaseDataCallback<AuthToken> callback) {
        ComponentRegistry.AuthApi.addMapping(activity, loginData, callback);
    }

    /**
     * Start forced account mapping process
     *
     * @param activity current activity
     * @param loginData data about provider information to be mapped for forced login
     * @param mappingKey key for the forced mapping
     * @param callback callback
     */
    public static void addMappingForcibly(Activity activity, Map<String, Object> loginData,
                                          String mappingKey,
                                          GamebaseDataCallback<AuthToken> callback) {
        ComponentRegistry.AuthApi.addMappingForcibly(activity, loginData, mappingKey, callback);
    }

    /**
     * Sets the game debug mode.
     *
     * @param debugMode If true is given, debug mode is enabled.
     */
    public static void setDebugMode(boolean debugMode) {
        ComponentRegistry.SdkStateApi.setEnabled(debugMode);
        // The SDK flag and the core flag are set together so both follow the same value; changing
        // one without the other would leave their debug output out of step.
        DebugConfig.setDebugMode(debugMode);
    }

    /**
     * Sets the language code of alert messages such as network errors, authentication errors.<br/>
     *
     * @param languageCode language code, e.g. ko, ko-KR, zh-TW
     */
    public static void setDisplayLanguageCode(String languageCode) {
        ComponentRegistry.LanguageApi.setDisplayLanguageCode(languageCode);
    }

    /**
     * Performs the transfer login.
     *
     * @param providerName name of the login provider
     * @param token the credential required for login with the provider selected by user
     * @param callback callback
     */
    public static void transferAccountWithIdPLogin(String providerName, String token, GamebaseDataCallback<AuthToken> callback) {
        ComponentRegistry.AuthApi.transferAccountWithIdPLogin(providerName, token, callback);
    }

    /**
     * Request withdrawal.
     *
     * @param activity current activity
     * @param callback callback
     */
    public static void withdraw(Activity activity, GamebaseCallback callback) {
        ComponentRegistry.AuthApi.withdraw(activity, callback);
    }

    /**
     * Does nothing.
     *
     * @param context context
     */
    @Deprecated
    public static void activeApp(Context context) {
        // no op
    }

    /**
     * Analytics-related tasks
     */
    public static final class Analytics {
        /**
         * Set custom user data for analytics.
         *
         * @param gameUserData custom user data
         */
        public static void setGameUserData(GameUserData gameUserData) {
            ComponentRegistry.AnalyticsApi.setGameUserData(gameUserData);
        }

        /**
         * Sets the level for analysis.
         *
         * @param levelUpData analysis data for the level
         */
        public static void traceLevelUp(LevelUpData levelUpData) {
            ComponentRegistry.AnalyticsApi.traceLevelUp(levelUpData);
        }
    }

    /**
     * Contact-related tasks.
     */
    public static final class Contact {
        /**
         * Opens the contact screen
         *
         * @param activity current Activity
         */
        public static void openContact(Activity activity, GamebaseCallback callback) {
            // A null configuration is passed, so the contact screen opens the same way as the
            // two-argument form given null.
            ComponentRegistry.ContactApi.requestContactWithActivity(activity, null, callback);
        }

        /**
         * Opens the contact screen
         *
         * @param activity current Activity
         * @param configuration contact configuration
         */
        public static void openContact(Activity activity, ContactConfiguration configuration, GamebaseCallback callback) {
            ComponentRegistry.ContactApi.requestContactWithActivity(activity, configuration, callback);
        }

        /**
         * Returns the contact url
         *
         * @param callback result for contact url
         */
        public static void requestContactURL(GamebaseDataCallback<String> callback) {
            // A null configuration is passed, so the URL is requested the same way as the
            // two-argument form given null.
            ComponentRegistry.ContactApi.requestContact(null, callback);
        }

        /**
         * Returns the contact url
         *
         * @param configuration contact configuration
         * @param callback result for contact url
         */
        public static void requestContactURL(ContactConfiguration configuration, GamebaseDataCallback<String> callback) {
            ComponentRegistry.ContactApi.requestContact(configuration, callback);
        }
    }

    /**
     * SDK utilities
     */
    public static final class Util {
        /**
         * Check whether is permission granted for permission list.
         * @param context The context to check whether the permissions are granted
         * @param permissionList List of permission to check whether the permissions are granted.
         * @return True if all permissions are granted, false if even one permission are not granted.
         */
        public static boolean checkPermissions(Context context, List<String> permissionList) {
            return PermissionsUtil.checkPermissions(context, permissionList);
        }

        /**
         * Shows an alert-popup window with title and message.
         *
         * @param context the context that this alert window is runs
         * @param title the title of this alert window
         * @param message the contents of this alert window
         */
        public static void showAlert(Context context, String title, String message) {
            // No click listener is given; the final false is the same value used by the overload
            // that takes a listener.
            SimpleAlertDialog.show(context, title, message, null, false);
        }

        /**
         * Shows an alert-popup window with title and message.
         *
         * @param context the context that this alert window is runs
         * @param title the title of this alert window
         * @param message the contents of this alert window
         * @param listener when the user closes the pop-up window, this function is called
         */
        public static void showAlert(Context context, String title, String message,
                                     DialogInterface.OnClickListener listener) {
            // The final false is the same value used by the listener-less overload, so both alerts
            // differ only in the listener.
            SimpleAlertDialog.show(context, title, message, listener, false);
        }

        /**
         * Requests permissions of permission list.
         * @param context The context to request permission
         * @param permissions List of permission to ask grant.
         * @param permissionCallback Callback to receive permission grant/deny information.
         */
        public static void requestPermissions(Context context,
                                              List<String> permissions,
                                              PermissionsUtil.PermissionCallback permissionCallback) {
            PermissionsUtil.requestPermissions(context, permissions, permissionCallback);
        }

        /**
         * Shows a small pop-up window with message.
         * The window is closed after {@code duration} time.
         *
         * @param context the context that this alert window is runs
         * @param message the contents of this toast
         * @param duration time of duration (the length of the time this toast shown)
         */
        public static void showToast(Context context, String message, int duration) {
            SimpleToast.showToast(context, message, duration);
        }
    }

    /**
     * Represents the network state of the device.
     */
    public static final class Network {
        /**
         * Returns the current connection type.
         *
         * @return network type
         */
        public static int getType() {
            return GamebaseNetworkManager.getInstance().getNetworkType();
        }

        /**
         * Returns the current connection type name.
         *
         * @return network type name
         */
        public static String getTypeName() {
            return GamebaseNetworkManager.getInstance().getNetworkName();
        }

        /**
         * Indicates whether the network is connected.
         *
         * @return true if connected
         */
        public static boolean isConnected() {
            return GamebaseNetworkManager.getInstance().isConnected();
        }
    }

    /**
     * Provides system-related tasks
     */
    public static final class Launching {

        /**
         * Returns the launching status
         *
         * @return launching status value
         */
        public static int getLaunchingStatus() {
            return LaunchingManager.getInstance().getLaunchingStatusCode();
        }

        /**
         * Returns the launching informations
         *
         * @return launching informations
         */
        public static LaunchingInfo getLaunchingInformations() {
            return LaunchingManager.getInstance().getLaunchingInfo();
        }

    }

    /**
     * Manages logging
     */
    public static final class Logger {
        /**
         * Does nothing. See {@link LoggerConfiguration}.
         *
         * @param context activity context
         */
        @Deprecated
        public static void initialize(Context context, final GamebaseCallback callback) {
            // no op
        }

        /**
         * Initializes logger settings with the given application context and configuration.<br/>
         * See {@link LoggerConfiguration}.
         *
         * @param context application context
         * @param configuration logger configuration.
         */
        public static void initialize(Context context, LoggerConfiguration configuration) {
            ComponentRegistry.LoggerApi.initializeLogger(context, configuration);
        }

        /**
         * Sets the listener of the logger.
         *
         * @param loggerListener logger listener
         */
        public static void setLoggerListener(LoggerListener loggerListener) {
            ComponentRegistry.LoggerApi.setLoggerListener(loggerListener);
        }

        /**
         * Sets the listener that gives the user fields of crash reports.
         *
         * @param crashListener crash listener
         */
        public static void setCrashListener(CrashListener crashListener) {
            ComponentRegistry.LoggerApi.setCrashListener(crashListener);
        }

        /**
         * Writes a user field key-value.
         *
         * @param key key name to write.
         * @param value value to be written.
         */
        public static void setUserField(String key, Object value) {
            ComponentRegistry.LoggerApi.setLogProperty(key, value);
        }

        /**
         * Writes a debug log.
         *
         * @param message message to be logged.
         */
        public static void debug(final String message) {
            ComponentRegistry.LoggerApi.log(LogLevel.DEBUG, message);
        }

        /**
         * Writes a debug log.
         *
         * @param format log format.
         * @param args log message with format.
         */
        public static void debug(final String format, final Object... args) {
            // String.format runs before the logger is called, so a format that does not match args
            // throws in the caller's thread and nothing is logged.
            ComponentRegistry.LoggerApi.log(LogLevel.DEBUG, String.format(format, args));
        }

        /**
         * Writes a debug log with custom fields.
         *
         * @param message message to be logged.
         * @param customFields custom fields.
         */
        public static void debug(final String message, final Map<String, String> customFields) {
            ComponentRegistry.LoggerApi.logWithMap(LogLevel.DEBUG, message, customFields);
        }

        /**
         * Writes a log with 'Error' level.
         *
         * @param message message to be logged.
         */
        public static void error(final String message) {
            ComponentRegistry.LoggerApi.log(LogLevel.ERROR, message);
        }

        /**
         * Writes a error log.
         *
         * @param format log format.
         * @param args log message with format.
         */
        public static void error(final String format, final Object... args) {
            // Formatting happens here, before logging; a bad format string throws instead of
            // writing an error log.
            ComponentRegistry.LoggerApi.log(LogLevel.ERROR, String.format(format, args));
        }

        /**
         * Writes a error log with custom fields.
         *
         * @param message message to be logged.
         * @param customFields custom fields.
         */
        public static void error(final String message, final Map<String, String> customFields) {
            ComponentRegistry.LoggerApi.logWithMap(LogLevel.ERROR, message, customFields);
        }

        /**
         * Writes a log with 'FATAL' level.
         *
         * @param message message to be logged.
         */
        public static void fatal(final String message) {
            ComponentRegistry.LoggerApi.log(LogLevel.FATAL, message);
        }

        /**
         * Writes a fatal log.
         *
         * @param format log format.
         * @param args log message with format.
         */
        public static void fatal(final String format, final Object... args) {
            // Formatting happens here, before logging; a bad format string throws instead of
            // writing a fatal log.
            ComponentRegistry.LoggerApi.log(LogLevel.FATAL, String.format(format, args));
        }

        /**
         * Writes a fatal log with custom fields.
         *
         * @param message message to be logged.
         * @param customFields custom fields.
         */
        public static void fatal(final String message, final Map<String, String> customFields) {
            ComponentRegistry.LoggerApi.logWithMap(LogLevel.FATAL, message, customFields);
        }

        /**
         * Writes a log with 'INFO' level.
         *
         * @param message message to be logged.
         */
        public static void info(final String message) {
            ComponentRegistry.LoggerApi.log(LogLevel.INFO, message);
        }

        /**
         * Writes a info log.
         *
         * @param format log format.
         * @param args log message with format.
         */
        public static void info(final String format, final Object... args) {
            // Formatting happens here, before logging; a bad format string throws instead of
            // writing an info log.
            ComponentRegistry.LoggerApi.log(LogLevel.INFO, String.format(format, args));
        }

        /**
         * Writes a info log with custom fields.
         *
         * @param message message to be logged.
         * @param customFields custom fields.
         */
        public static void info(final String message, final Map<String, String> customFields) {
            ComponentRegistry.LoggerApi.logWithMap(LogLevel.INFO, message, customFields);
        }

        /**
         * Writes a log with 'WARN' level.
         *
         * @param message message to be logged.
         */
        public static void warn(final String message) {
            ComponentRegistry.LoggerApi.log(LogLevel.WARN, message);
        }

        /**
         * Writes a warning log.
         *
         * @param format log format.
         * @param args log message with format.
         */
        public static void warn(final String format, final Object... args) {
            // Formatting happens here, before logging; a bad format string throws instead of
            // writing a warning log.
            ComponentRegistry.LoggerApi.log(LogLevel.WARN, String.format(format, args));
        }

        /**
         * Writes a warning log with custom fields.
         *
         * @param message message to be logged.
         * @param customFields custom fields.
         */
        public static void warn(final String message, final Map<String, String> customFields) {
            ComponentRegistry.LoggerApi.logWithMap(LogLevel.WARN, message, customFields);
        }
    }

    /**
     * (Mobile)Push manager.
     */
    public static final class Push {
        /**
         * Gets the options for push alert
         *
         * @param context context application context that can be applicationContext
         * @return options for push alert
         */
        public static GamebaseNotificationOptions getNotificationOptions(Context context) {
            return ComponentRegistry.PushApi.getNotificationOptions(context);
        }

        /**
         * Returns that push alert is allowed.<br/>
         *
         * @param context the application context that can be applicationContext.
         * @param callback notification allowed query result callback
         */
        public static void queryNotificationAllowed(Context context, GamebaseDataCallback<Boolean> callback) {
            ComponentRegistry.PushApi.getNotificationEnabled(context, callback);
        }

        /**
         * Returns this device's current push configurations.
         *
         * @param activity current Activity
         * @param callback push configuration query result callback
         */
        public static void queryPush(Activity activity, GamebaseDataCallback<PushConfiguration> callback) {
            ComponentRegistry.PushApi.queryPush(activity, callback);
        }

        /**
         * Get the push token information for the device registered on push server.
         *
         * @param activity current Activity
         * @param callback token information query result callback
         */
        public static void queryTokenInfo(Activity activity, GamebaseDataCallback<GamebasePushTokenInfo> callback) {
            ComponentRegistry.PushApi.queryTokenInfo(activity, callback);
        }

        /**
         * Registers a device to the push server.
         *
         * @param activity current Activity
         * @param pushConfiguration configurations
         * @param callback push register result callback
         */
        public static void registerPush(Activity activity, PushConfiguration pushConfiguration, GamebaseCallback callback) {
            ComponentRegistry.PushApi.registerPush(activity, pushConfiguration, callback);
        }

        /**
         * Register a device on the push server and set the push alert data.
         *
         * @param activity current Activity
         * @param pushConfiguration configurations
         * @param notificationOptions Options for push alert
         * @param callback push register result callback
         */
        public static void registerPush(Activity activity, PushConfiguration pushConfiguration,
                                        GamebaseNotificationOptions notificationOptions,
                                        GamebaseCallback callback) {
            ComponentRegistry.PushApi.registerPushWithOptions(activity, pushConfiguration, notificationOptions, callback);
        }
    }

    /**
     * Purchase-related tasks.
     */
    public static final class Purchase {
        /**
         * Returns the store code.
         *
         * @return  store code
         */
        @Deprecated
        public static String getStoreCode() {
            return GamebaseSystemInfo.getInstance().getStoreCode();
        }

        /**
         * Returns an Array of items that have been purchased and have not been consumed.
         *
         * @param activity current Activity
         * @param callback get a list of purchased items
         */
        public static void requestActivatedPurchases(Activity activity, GamebaseDataCallback<List<PurchasableReceipt>> callback) {
            ComponentRegistry.IapApi.getPendingReceipts(activity, callback);
        }

        /**
         * Returns registered store back office items list
         *
         * @param activity current Activity
         * @param callback get a list of store back office items list
         */
        public static void requestItemListAtIAPConsole(Activity activity, GamebaseDataCallback<List<PurchasableItem>> callback) {
            ComponentRegistry.IapApi.getPurchasableItems(activity, callback);
        }

        /**
         * Returns an Array of non-consumable items.
         *
         * @param activity current Activity
         * @param callback get a list of purchased items
         */
        public static void requestItemListOfNotConsumed(Activity activity, GamebaseDataCallback<List<PurchasableReceipt>> callback) {
            ComponentRegistry.IapApi.getPurchasableReceipts(activity, callback);
        }

        /**
         * Returns product list that allows To-Be-Purchase
         *
         * @param activity current Activity
         * @param callback get a list of purchased items
         */
        public static void requestItemListPurchasable(Activity activity, GamebaseDataCallback<List<PurchasableItem>> callback) {
            ComponentRegistry.IapApi.getPurchasableBillingList(activity, callback);
        }

        /**
         * Purchases product with the given productID.
         *
         * @param activity current Activity
         * @param productId productID to purchase
         * @param callback purchase result callback
         */
        public static void requestPurchase(Activity activity, String productId, GamebaseDataCallback<PurchasableReceipt> callback) {
            ComponentRegistry.IapApi.purchaseItem(activity, productId, callback);
        }

        /**
         * Purchases product with the given productID and data for secure purchase.
         *
         * @param activity current Activity
         * @param productId productID to purchase
         * @param paymentSeq data for secure purchase
         * @param callback purchase result callback
         */
        public static void requestPurchase(Activity activity, String productId, String paymentSeq, GamebaseDataCallback<PurchasableReceipt> callback) {
            ComponentRegistry.IapApi.purchaseItemWithPayload(activity, productId, paymentSeq, callback);
        }

        /**
         * 상품 구매를 요청한다.
         *
         * @param activity 현재 Activity
         * @param productID 구매할 상품 ID
         * @param callback 구매 요청 결과 콜백
         */
        public static void requestPurchase(Activity activity, long productID, GamebaseDataCallback<PurchasableReceipt> callback) {
            ComponentRegistry.IapApi.finishTransaction(activity, productID, callback);
        }

        /**
         * 과월 결제 내역 중 인증 처리가 중단된 결제 건에 대한 재시도 처리를 한다.<br/>
         *
         * @param activity current Activity
         * @param callback 재시도 처리 결과 콜백
         */
        @Deprecated
        public static void requestRetryTransaction(Activity activity, GamebaseDataCallback<PurchasableRetryTransactionResult> callback) {
            ComponentRegistry.IapApi.retryTransaction(activity, callback);
        }

        /**
         * 스토어 코드를 설정한다.
         *
         * @param storeCode 설정할 스토어 코드
         */
        @Deprecated
        public static void setStoreCode(String storeCode) {
            GamebaseSystemInfo.getInstance().setStoreCode(storeCode);
        }
    }

    /**
     * Manages all items related to image notice
     */
    public static final class ImageNotice {
        /**
         * Closes ImageNotice ImageView to stop showing ImageNotice.
         */
        public static void closeImageNotices(Activity activity) {
            ComponentRegistry.ImageNoticeApi.closeImageNotices(activity);
        }

        /**
         * Show Image Notice on the screen using given activity and GamebaseCallback.
         */
        public static void showImageNotices(Activity activity, GamebaseCallback callback) {
            // Passes a null configuration and a null deep-link callback, so only the completion
            // callback receives results.
            showImageNotices(activity, null, callback, null);
        }

        /**
         * Show Image Notice on the screen using given activity and GamebaseCallback.
         */
        public static void showImageNotices(Activity activity,
                                            ImageNoticeConfiguration configuration,
                                            GamebaseCallback callback,
                                            GamebaseDataCallback<String> deepLinkCallByOpenModeNull) {
            ComponentRegistry.ImageNoticeApi.showImageNotices(activity, configuration, callback, deepLinkCallByOpenModeNull);
        }
    }

    /**
     * Operations in the terms agreement environment.
     */
    public static final class Terms {
        /**
         * Returns the status of displaying GAMEBASE agreement window.
         *
         * @return true if GAMEBASE Terms is showing, false otherwise
         */
        public static boolean isShowingTermsView() {
            return ComponentRegistry.TermsApi.hasAgreedTerms();
        }

        /**
         * Queries whether player has agreed all required terms list.
         *
         * @param activity current Activity
         * @param callback result to be called when it receives results of querying terms agreement
         */
        public static void queryTerms(final Activity activity, final GamebaseDataCallback<GamebaseQueryTermsResult> callback) {
            ComponentRegistry.TermsApi.queryTerms(activity, callback);
        }

        /**
         * Shows terms view with default configurations
         *
         * @param activity current activity
         * @param callback callback
         */
        public static void showTermsView(Activity activity, GamebaseDataCallback<GamebaseDataContainer> callback) {
            // A null configuration is passed, so the terms view shows with the same result as the
            // overload given null.
            ComponentRegistry.TermsApi.showTerms(activity, null, callback);
        }

        /**
         * Updates terms.
         *
         * @param activity current Activity
         * @param conf required terms updating configuration.
         * @param callback result to be called when it received results of updating terms request.
         */
        public static void updateTerms(Activity activity, GamebaseUpdateTermsConfiguration conf, GamebaseCallback callback) {
            ComponentRegistry.TermsApi.updateTerms(activity, conf, callback);
        }

        /**
         * Opens the terms view screen which presents all Terms for this game.
         *
         * @param activity current activity
         * @param configuration {@link GamebaseTermsConfiguration}
         * @param callback {@link GamebaseDataCallback}
         */
        public static void showTermsView(Activity activity, GamebaseTermsConfiguration configuration, GamebaseDataCallback<GamebaseDataContainer> callback) {
            ComponentRegistry.TermsApi.showTerms(activity, configuration, callback);
        }
    }

    /**
     * Provides WebView-related tasks
     */
    public static final class WebView {
        /**
         * Closes the opened WebView<br/>
         *
         * @param activity application context
         */
        public static void closeWebView(Activity activity) {
            ComponentRegistry.WebViewApi.closeWebView(activity);
        }

        /**
         * Opens the default(external) browser<br/>
         *
         * @param activity current activity
         * @param url web page URL
         */
        public static void openWebBrowser(Activity activity, String url) {
            ComponentRegistry.WebViewApi.openWebBrowser(activity, url);
        }

        /**
         * Shows the WebView<br/>
         *
         * @param activity current activity
         * @param url web page URL
         */
        public static void showWebView(Activity activity, String url) {
            // Every optional argument is null here: no configuration, no terminate callback, no
            // opener list and no close callback.
            showWebView(activity, url, null, null, null, null);
        }

        /**
         * Shows the WebView<br/>
         *
         * @param activity current activity
         * @param url web page URL
         * @param configuration {@link GamebaseWebViewConfiguration}.
         */
        public static void showWebView(Activity activity,
                                       String url,
                                       GamebaseWebViewConfiguration configuration) {
            // Only the configuration is supplied; the terminate callback, opener list and close
            // callback stay null.
            showWebView(activity, url, configuration, null, null, null);
        }

        /**
         * Shows the WebView<br/>
         *
         * @param activity current activity
         * @param url web page URL
         * @param configuration {@link GamebaseWebViewConfiguration}.
         * @param terminateCallback callback of SDK terminate
         * @param containsOpener data that contains' substring reference point.
         * @param callback listener class for receiving events of WebView close.
         */
        public static void showWebView(Activity activity,
                                       String url,
                                       GamebaseWebViewConfiguration configuration,
                                       GamebaseCallback terminateCallback,
                                       List<String> containsOpener,
                                       GamebaseDataCallback<String> callback) {
            ComponentRegistry.WebViewApi.showWebView(activity, url, configuration, terminateCallback, containsOpener, callback);
        }
    }

    /**
     * Temporary withdrawal tasks.
     */
    public static final class TemporaryWithdrawal {
        /**
         * Cancels the requested withdrawal.
         *
         * @param activity current activity
         * @param callback callback
         */
        public static void cancelWithdrawal(Activity activity, GamebaseCallback callback) {
            // The activity argument is not forwarded; only the callback reaches the auth manager.
            ComponentRegistry.AuthApi.cancelTemporaryWithdrawal(callback);
        }

        /**
         * Requests a temporary withdrawal.
         *
         * @param activity current activity
         * @param callback callback
         */
        public static void requestWithdrawal(Activity activity, GamebaseDataCallback<TemporaryWithdrawalInfo> callback) {
            // The activity argument is not forwarded; only the callback reaches the auth manager.
            ComponentRegistry.AuthApi.requestTemporaryWithdrawal(callback);
        }

        /**
         * Withdraws immediately.
         *
         * @param activity current activity
         * @param callback callback
         */
        public static void withdrawImmediately(Activity activity, GamebaseCallback callback) {
            // Immediate withdrawal is the same call as Gamebase.withdraw, so both share one code
            // path and result.
            Gamebase.withdraw(activity, callback);
        }
    }
}
