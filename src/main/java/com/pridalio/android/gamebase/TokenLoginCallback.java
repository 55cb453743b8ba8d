/*
 * Relays a remove-mapping result. On success it hides the loading indicator, applies the logout
 * for the stored activity, user id and returned token, then reports null. On failure it hides the
 * indicator and passes the exception without applying any local change.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.k.mapping.AuthMappingService;
import com.pridalio.android.gamebase.base.GamebaseException;

class TokenLoginCallback implements AuthMappingService.RemoveMappingCallback {
	TokenLoginCallback(AuthManager authManager, Activity activity, String userId, GamebaseCallback callback) {
		this.authManager = authManager; this.activity = activity; this.userId = userId; this.callback = callback;
	}

	@Override
	public void onSuccess(AuthToken token) {
		this.authManager.loadingIndicator.hide();
		// The local step runs before the callback, so the caller sees it applied.
		this.authManager.applyLogoutForToken(this.activity, this.userId, token);
		this.callback.onCallback(null);
	}

	@Override
	public void onFailure(AuthToken token, GamebaseException e) {
		this.authManager.loadingIndicator.hide();
		this.callback.onCallback(e);
	}
	final AuthManager authManager;
	final Activity activity;
	final String userId;
	final GamebaseCallback callback;
}
