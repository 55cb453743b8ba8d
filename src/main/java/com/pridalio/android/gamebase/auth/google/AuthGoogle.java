/*
 * Google sign-in adapter that runs login, logout and withdraw through a GoogleApiClient. Each
 * public operation records what it wants in operatingState and calls invokeSignInApiByState(). If
 * the client is not yet connected, that call connects asynchronously, and onConnected() then runs
 * the recorded operation. Login starts the Google sign-in activity, and handleSignInResult() turns
 * the result that comes back through onActivityResult() into credentials and a GoogleProfile, an
 * error, or a cancel on the stored LoginCallback, which fires at most once and is then cleared.
 * initialize() must run first, since it builds the client that every later call uses.
 */
package com.pridalio.android.gamebase.auth.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.ParameterVerifier;
import com.pridalio.android.gamebase.base.Validate;
import androidx.annotation.Nullable;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.auth.AuthProviderConfiguration;
import com.pridalio.android.gamebase.base.auth.AuthProviderCredentials;
import com.pridalio.android.gamebase.base.auth.AuthProviderProfile;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.util.StringUtil;

import java.util.List;
import java.util.Map;

public class AuthGoogle implements AuthProvider, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code for the sign-in intent; onActivityResult() processes only results that carry
     * this code.
     */
    static final int RC_REQUEST_SIGNIN = 1000;
    /**
     * Request code for connection resolution and the error dialog; onActivityResult() takes no
     * action on results with this code.
     */
    static final int RC_REQUEST_RESOLUTION = 1001;

    /**
     * The operation waiting for a connected client; with NONE, onConnected() starts nothing,
     * because the switch in invokeSignInApiByState() has no NONE case.
     */
    enum OperatingState {
        NONE,
        LOGIN,
        LOGOUT,
        WITHDRAW
    }

    private GoogleApiClient googleApiClient;
    /**
     * initialize() sets this to the first failed parameter check, or null when all checks pass;
     * getLastError() returns only this, so login failures reach the caller through the callback
     * instead.
     */
    private GamebaseException initError;

    /**
     * Non-null only while a login is waiting for its outcome; every path that completes the login
     * calls it once and sets it back to null.
     */
    @Nullable
    private LoginCallback loginCallback;
    /**
     * The activity from the latest login(), used to start the sign-in intent and to show the error
     * dialog; it is released when the login completes or is cancelled.
     */
    private Activity activity;
    /**
     * Cached from the last successful sign-in and cleared by logout() and withdraw().
     */
    private AuthProviderCredentials credentials;
    private GoogleProfile profile;
    /**
     * Provider name from the configuration; getProviderName() returns it, and it becomes the
     * provider of the credentials built after sign-in.
     */
    private String appId;

    private OperatingState operatingState;

    @Override
    public void initialize(final Context applicationContext, final AuthProviderConfiguration authProviderInfo) {

        final String TAG = "AuthGoogle";

        Logger.d(TAG, "initialize()");

        // Each check stops initialization at the first null argument, so googleApiClient is never
        // built and the error is left for getLastError().
        initError = ParameterVerifier.verifyNotNull(applicationContext, "applicationContext");
        if (initError != null) {
            return;
        }
        initError = ParameterVerifier.verifyNotNull(authProviderInfo, "authProviderInfo");
        if (initError != null) {
            return;
        }

        // Log the version of the Google Play services in use.
        int apiVersion = applicationContext.getResources().getInteger(R.integer.google_play_services_version);
        Logger.d(TAG, "Auth Google Adapter Version: " + getAdapterVersion());
        Logger.d(TAG, "Google Play Service Version: " + apiVersion);

        // This is read before the clientId check, so appId is set even when initialization then
        // fails on an empty clientId.
        appId = authProviderInfo.getProviderName();
        String clientId = authProviderInfo.getClientId();
        initError = ParameterVerifier.verifyNotEmpty(clientId, "clientId");
        if (initError != null) {
            return;
        }

        Logger.i(TAG, "clientId: " + clientId);

        // Google sign-in options
        GoogleSignInOptions.Builder optionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        // The same clientId requests both the ID token and the server auth code;
        // handleSignInResult() needs the auth code and fails the login without it.
        optionsBuilder.requestIdToken(clientId);
        optionsBuilder.requestServerAuthCode(clientId);

        // Extra scopes come from an optional "scope" entry that is cast to a list of strings. Any
        // exception here, such as a value that is not a List, is swallowed, scopes added before it
        // stay, and the client is still built.
        try {
            Map<String, Object> additionalInfo = authProviderInfo.getAdditionalInfo();
            if (additionalInfo != null && additionalInfo.containsKey("scope")) {
                List<String> scopes =  (List<String>) additionalInfo.get("scope");
                StringBuilder messageBuilder = new StringBuilder();
                messageBuilder.append("Google Sign-in Scopes(from Gamebase Console) :");
                for (String scope : scopes) {
                    messageBuilder.append(" ").append(scope);
                    optionsBuilder.requestScopes(new Scope(scope));
                }
                Logger.v(TAG, messageBuilder.toString());
            }
        } catch (Exception ignore) {
        }

        GoogleSignInOptions gso = optionsBuilder.build();

        // The adapter registers itself for both connection callbacks, so onConnected() and
        // onConnectionFailed() carry on with the pending operation.
        googleApiClient = new GoogleApiClient.Builder(applicationContext)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        operatingState = OperatingState.NONE;
    }

    @Override
    public String getAdapterVersion() {
        return AdapterVersion.VERSION;
    }

    @Override
    public String getProviderName() {
        return appId;
    }

    @Override
    public String getAccessToken() {
        // Null until a sign-in succeeds, and null again once logout() or withdraw() clears the
        // credentials.
        if (credentials == null) {
            return null;
        }

        return credentials.getAccessToken();
    }

    @Override
    public String getUserId() {
        if (profile == null) {
            return null;
        }

        return profile.getUserId();
    }

    @Override
    public AuthProviderProfile getProfile() {
        return profile;
    }

    @Override
    public GamebaseException getLastError() {
        return initError;
    }

    @Override
    public boolean isLoggedIn() {
        return true;
    }

    @Override
    public void login(Activity activity, AuthProviderConfiguration params, LoginCallback callback) {
        Logger.d("AuthGoogle", "login()");

        // The activity and callback must be stored first, because sign-in may start right away
        // inside the call below when the client is already connected, or later from onConnected().
        this.activity = activity;
        this.loginCallback = callback;
        invokeSignInApiByState(OperatingState.LOGIN);
    }

    @Override
    public void logout(Activity activity, LogoutCallback callback) {
        Logger.d("AuthGoogle", "logout()");

        // Sign-out may finish asynchronously, but credentials and profile are cleared and success
        // is reported right away, without waiting for its result.
        invokeSignInApiByState(OperatingState.LOGOUT);

        credentials = null;
        profile = null;

        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void withdraw(Activity activity, WithdrawCallback callback) {
        Logger.d("AuthGoogle", "withdraw()");

        // As in logout(), local state is cleared and success is reported before the asynchronous
        // revoke result arrives; an unconnected client connects first and revokes from
        // onConnected().
        invokeSignInApiByState(OperatingState.WITHDRAW);

        credentials = null;
        profile = null;

        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("AuthGoogle", "onActivityResult(" + requestCode + ", " + resultCode + ", " + (data == null ? "null" : data.toString()) + ")");

        // With no pending login there is nobody to notify, so late or repeated results are
        // dropped.
        if (loginCallback == null) {
            Logger.v("AuthGoogle", "login callback is null. do not proceed further sign-in process.");
            return;
        }

        if (requestCode == RC_REQUEST_SIGNIN) {
            // Only the sign-in request code is handled here; any other code, including
            // RC_REQUEST_RESOLUTION, passes through with no action.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Logger.d("AuthGoogle", "onConnected()");
        // Runs the operation recorded before connect() was called; when that is NONE, nothing
        // runs.
        invokeSignInApiByState(operatingState);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Logger.d("AuthGoogle", "onConnectionFailed()");

        // When the failure can be resolved, Google's resolution activity is started from the
        // stored activity; if its intent cannot be sent, the client tries to connect again
        // straight away.
        if (result.hasResolution()) {
            try {
                Logger.v("AuthGoogle", "Start resolution for result.");

                result.startResolutionForResult(activity, RC_REQUEST_RESOLUTION);
            } catch (IntentSender.SendIntentException e) {
                // There was an error with the resolution intent. Try again.
                Logger.v("AuthGoogle", "There was an error with the resolution intent. Try again.");
                googleApiClient.connect();
            }

        } else {
            // The error dialog appears only for a pending login; logout and withdraw fail without
            // one.
            if (operatingState == OperatingState.LOGIN) {
                Logger.v("AuthGoogle", "Show dialog using GoogleApiAvailability.getErrorDialog().");
                showErrorDialog(result.getErrorCode());
            }

            if (loginCallback != null) {
                // The Google error code and message become the cause inside a Gamebase error with
                // code 3009, and the pending login callback fails once.
                final GamebaseException error = GamebaseError.newError(
                        "com.pridalio.android.gamebase.auth.google.AuthGoogle",
                        3009,
                        new GamebaseException("com.pridalio.android.gamebase.auth.google.AuthGoogle", result.getErrorCode(), result.getErrorMessage()));

                notifyLoginFailure(error);
            }
        }

        // The state is reset in both branches, so a later onConnected() finds NONE and starts
        // nothing.
        operatingState = OperatingState.NONE;
    }

    @Override
    public void onConnectionSuspended(int i) {
        Logger.d("AuthGoogle", "onConnectionSuspended()");
    }

    private void showErrorDialog(final int errorCode) {
        // activity is null when no login is pending, and then no dialog is shown.
        if (activity != null) {
            GoogleApiAvailability.getInstance().getErrorDialog(activity, errorCode, RC_REQUEST_RESOLUTION).show();
        }
    }

    private void connect() {
        Logger.d("AuthGoogle", "connect()");
        googleApiClient.connect();
    }

    private boolean isConnected() {
        return googleApiClient.isConnected();
    }

    private void cancelPendingLogin() {
        if (loginCallback != null) {
            // Cancellation is reported with a null intent, and the callback is cleared so it
            // cannot fire twice.
            loginCallback.onCancel((Intent) null);
            loginCallback = null;
        }

        activity = null;
    }

    private void revokeAccess() {
        Logger.d("AuthGoogle", "revokeAccess()");

        // Nothing is revoked unless the client is connected; invokeSignInApiByState() checks the
        // connection before calling this.
        if (isConnected()) {
            Auth.GoogleSignInApi.revokeAccess(googleApiClient).setResultCallback(new ResultCallback<Status>()
            {
                @Override
                public void onResult(final Status status) {
                    onRevokeAccessResult(status);
                }
            });
        }
    }

    private void onRevokeAccessResult(Status status) {
        Logger.d("AuthGoogle", "revokeAccess result(" + status.getStatusCode() + "): " + status.getStatusMessage());
        // The state goes back to NONE only once Google reports the revoke result.
        operatingState = OperatingState.NONE;
    }

    private void startSignIn() {
        Logger.d("AuthGoogle", "signIn()");

        if (isConnected()) {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            // The result comes back through onActivityResult() with RC_REQUEST_SIGNIN, where
            // handleSignInResult() processes it.
            activity.startActivityForResult(signInIntent, RC_REQUEST_SIGNIN);
        }
    }

    private void startSignOut() {
        Logger.d("AuthGoogle", "signOut()");

        if (isConnected()) {
            Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(new ResultCallback<Status>()
            {
                @Override
                public void onResult(final Status status) {
                    onSignOutResult(status);
                }
            });
        }
    }

    private void onSignOutResult(Status status) {
        Logger.d("AuthGoogle", "signOut result(" + status.getStatusCode() + "): " + status.getStatusMessage());
        operatingState = OperatingState.NONE;
    }

    private void invokeSignInApiByState(OperatingState action) {
        Logger.d("AuthGoogle", "invokeSignInApiByState(" + action + ")");
        // The action is recorded before any connect so that onConnected() can run it once the
        // asynchronous connection succeeds.
        operatingState = action;

        // When not connected, connect() returns at once and the switch is skipped; the operation
        // then runs from onConnected() or ends in onConnectionFailed().
        if (!isConnected()) {
            // Connect to Google API server.(asynchronous)
            // onConnected() will be called after successfully connected.
            connect();

        } else {
            switch (operatingState) {
                case LOGIN:
                    startSignIn();
                    break;

                case WITHDRAW:
                    revokeAccess();
                    break;

                case LOGOUT:
                    startSignOut();
                    break;
            }
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        Logger.d("AuthGoogle", "handleSignInResult: " + (result == null ? "null" : result.isSuccess()));

        // A result that could not be read from the intent is treated as a user cancel, not an
        // error.
        if (result == null) {
            cancelPendingLogin();

        } else if (result.isSuccess()) {
            Logger.v("AuthGoogle", "Signed in successfully.");

            GoogleSignInAccount acct = result.getSignInAccount();
            // A successful result is expected to carry an account, and requireNonNull stops here
            // if it does not.
            Validate.requireNonNull(acct, "acct");

            String personName = acct.getDisplayName();
            String personGivenName = acct.getGivenName();
            String personFamilyName = acct.getFamilyName();
            String personEmail = acct.getEmail();
            String personId = acct.getId();
            Uri personPhoto = acct.getPhotoUrl();
            String idToken = acct.getIdToken();
            String serverAuthCode = acct.getServerAuthCode();

            Logger.i("AuthGoogle", "personName: " + personName);
            Logger.i("AuthGoogle", "personGivenName: " + personGivenName);
            Logger.i("AuthGoogle", "personFamilyName: " + personFamilyName);
            Logger.i("AuthGoogle", "personEmail: " + personEmail);
            Logger.i("AuthGoogle", "personId: " + personId);
            Logger.i("AuthGoogle", "personPhoto: " + personPhoto);
            // Tokens are not written to the log, only whether they are present.
            Logger.i("AuthGoogle", "idToken: " + (idToken == null ? "null" : "(hidden)"));
            Logger.i("AuthGoogle", "serverAuthCode: " + (serverAuthCode == null ? "null" : "(hidden)"));
            // The server auth code is what the credentials hold, so without it the login fails
            // with code 3009 even though Google sign-in succeeded; the ID token is only logged for
            // presence and never stored.
            if (serverAuthCode == null) {
                Logger.w("AuthGoogle", "Google serverAuthCode is null");
                final String errorMessage = "Google serverAuthCode is null";
                final GamebaseException gamebaseError = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.auth.google.AuthGoogle", 3009, errorMessage);
                notifyLoginFailure(gamebaseError);
            } else {
                credentials = new AuthProviderCredentials(appId, serverAuthCode);

                profile = new GoogleProfile();
                profile.setDisplayName(personName);
                profile.setGivenName(personGivenName);
                profile.setFamilyName(personFamilyName);
                profile.setEmail(personEmail);
                profile.setId(personId);

                // The photo URL is optional, and the profile gets no photo key when the account
                // has no photo.
                if (personPhoto != null) {
                    profile.setPhotoUrl(personPhoto.toString());
                }

                notifyLoginSuccess(credentials, profile);
            }

        } else {
            Logger.v("AuthGoogle", "Signed out.");

            // The failure message joins Google's status message with the status code name: message
            // "m" and code name "c" give "m (c)", while an empty message gives just "c".
            int resultStatusCode = result.getStatus().getStatusCode();
            String resultStatusMessage = result.getStatus().getStatusMessage();
            String statusCodeString = GoogleSignInStatusCodes.getStatusCodeString(resultStatusCode);
            if (!StringUtil.isNullOrEmpty(resultStatusMessage)) {
                resultStatusMessage = resultStatusMessage + " (" + statusCodeString + ")";
            } else {
                resultStatusMessage = statusCodeString;
            }

            Logger.v("AuthGoogle", "resultStatusCode: " + resultStatusCode);
            Logger.v("AuthGoogle", "resultStatusMessage: " + resultStatusMessage);

            // A sign-in the user cancelled goes to onCancel; any other status becomes a 3009 error
            // that wraps the Google status code and message.
            if (resultStatusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                cancelPendingLogin();
            } else {
                final GamebaseException exception = new GamebaseException(GoogleSignInResult.class.getCanonicalName(), resultStatusCode, resultStatusMessage);
                final GamebaseException error = GamebaseError.newError("com.pridalio.android.gamebase.auth.google.AuthGoogle", 3009, exception);
                notifyLoginFailure(error);
            }
        }

        // This runs after every branch, so the state is NONE whether the login succeeded, failed
        // or was cancelled.
        operatingState = OperatingState.NONE;
    }

    private void notifyLoginSuccess(AuthProviderCredentials credentials, AuthProviderProfile profile) {
        // The callback fires at most once and is then cleared, and activity is released either way
        // so it is not held past the login.
        if (loginCallback != null) {
            loginCallback.onSuccess(credentials, profile);
            loginCallback = null;
        }
        activity = null;
    }

    private void notifyLoginFailure(GamebaseException error) {
        // Works like notifyLoginSuccess(): one onError call, after which the callback and activity
        // are cleared.
        if (loginCallback != null) {
            loginCallback.onError(error);
            loginCallback = null;
        }
        activity = null;
    }
}
