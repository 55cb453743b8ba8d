// Stand-in for Google Sign-In (play-services-auth), written from the calls of gamebase's AuthGoogle; a test or the example gives it the account to sign in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Signs in the account set with setDeviceAccount (none set: the user cancels). Sign-out and revoke
 * forget the signed-in account.
 */
public final class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private GoogleSignInAccount deviceAccount;
    private GoogleSignInAccount signedIn;

    public synchronized void setDeviceAccount(GoogleSignInAccount account) {
        deviceAccount = account;
    }

    public synchronized GoogleSignInAccount getSignedInAccount() {
        return signedIn;
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    /** Null for a null intent, as when the sign-in screen returned nothing. */
    public synchronized GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        // Ignores the intent's contents and signs in the device account; Google's reads the result
        // from the intent.
        if (deviceAccount == null) {
            return new GoogleSignInResult(null, new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        signedIn = deviceAccount;
        return new GoogleSignInResult(signedIn, new Status(GoogleSignInStatusCodes.SUCCESS, null));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return forget();
    }

    public PendingResult<Status> revokeAccess(GoogleApiClient client) {
        return forget();
    }

    private synchronized PendingResult<Status> forget() {
        signedIn = null;
        return new PendingResult<>(new Status(GoogleSignInStatusCodes.SUCCESS, null));
    }
}
