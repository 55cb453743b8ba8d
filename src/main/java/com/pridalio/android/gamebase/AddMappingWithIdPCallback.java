/*
 * Relays the result of an add-mapping request to a Gamebase data callback. On success it first
 * records the new token in the auth manager under the target provider and user ID. On failure it
 * logs the error code and passes the token and exception through unchanged.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.k.mapping.AuthMappingService;

class AddMappingWithIdPCallback implements AuthMappingService.AddMappingCallback {

    private final AuthManager       authManager;
    private final String            provider;
    private final String            userId;
    private final GamebaseDataCallback   callback;

    AddMappingWithIdPCallback(AuthManager authManager, final String targetProvider, String userId, GamebaseDataCallback dataCallback) {
        this.authManager    = authManager;
        this.provider       = targetProvider;
        this.userId         = userId;
        this.callback  = dataCallback;
    }

    @Override
    public void onSuccess(AuthToken authToken) {
        // The token is stored before the caller is notified, so code run from the callback already
        // sees the updated token.
        authManager.updateAuthToken(provider, authToken, userId);

        callback.onCallback(authToken, null);
    }

    @Override
    public void onFailure(AuthToken authToken, GamebaseException exception) {
        Logger.d("GamebaseAuth", "on AddMappingWithIdPCredential, exception.code=" + exception.getCode());

        callback.onCallback(authToken, exception);
    }

}
