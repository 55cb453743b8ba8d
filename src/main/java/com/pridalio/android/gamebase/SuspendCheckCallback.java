/*
 * Wraps another add-mapping callback, hiding the loading indicator before either outcome is
 * forwarded to the delegate. Failure codes 110 and 101 pass straight through. Code 3302 sets the
 * manager's transfer-account flag without logging out. Any other code logs out of the provider
 * when the manager's delegate exists. Except for 110 and 101, a non-null exception is reported
 * before forwarding; a null one skips every check.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.k.mapping.AuthMappingService;

class SuspendCheckCallback implements AuthMappingService.AddMappingCallback {

    private final AuthManager                   authManager;
    private final AuthMappingService.AddMappingCallback delegate;
    private final Activity                      activity;
    private final String                        provider;

    SuspendCheckCallback(AuthManager authManager, AuthMappingService.AddMappingCallback delegate, Activity activity, String provider) {
        this.authManager    = authManager;
        this.delegate       = delegate;
        this.activity       = activity;
        this.provider       = provider;
    }

    @Override
    public void onSuccess(AuthToken authToken) {
        authManager.loadingIndicator.hide();

        delegate.onSuccess(authToken);
    }

    @Override
    public void onFailure(AuthToken authToken, GamebaseException exception) {
        authManager.loadingIndicator.hide();

        if (exception != null) {
            int exitCode = exception.getCode();

            if (exitCode == 110 ||
                    exitCode == 101) {
                delegate.onFailure(authToken, exception);
                return;
            }

            // Example: 3302 sets the flag and does not log out, while 500 takes the default branch
            // and logs out; both are then reported and forwarded.
            switch (exitCode) {
                case 3302:
                    authManager.setTransferAccountFlag(true);
                    break;

                default:
                    if (authManager.delegate != null) {
                        authManager.delegate.logout(activity, provider);
                    }

                    break;
            }

            ErrorReporter.report(exception);
        }

        delegate.onFailure(authToken, exception);
    }
}
