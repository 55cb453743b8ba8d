/*
 * Relays a guest login result. On success the token is stored as the "guest" login state before
 * the caller gets it. On error the token and exception are both passed through, and error code 101
 * also disconnects the shared GamebaseContext first.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.transfer.TransferAccountApi;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;

class GuestLoginCallback implements TransferAccountApi.IdpLoginCallback {
	GuestLoginCallback(AuthManager authManager, GamebaseDataCallback callback) {
		this.authManager = authManager; this.callback = callback;
	}

	@Override
	public void onSuccess(AuthToken authToken) {
		// State is set before the callback, so the caller already sees the guest login applied
		// when it runs.
		this.authManager.setLoginState("guest", authToken);
		this.callback.onCallback(authToken, null);
	}

	@Override
	public void onError(AuthToken authToken, GamebaseException e) {
		if(e.getCode() == 101) {
			// Disconnect happens before the callback, so the caller runs against the disconnected
			// context.
			GamebaseContext.getInstance().disconnect();
		}
		Logger.d("GamebaseAuth", e.toString());
		this.callback.onCallback(authToken, e);
	}
	final AuthManager authManager;
	final GamebaseDataCallback callback;
}
