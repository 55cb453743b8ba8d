/*
 * Wraps another AddMappingCallback so the auth manager's loading indicator is hidden before either
 * outcome is forwarded unchanged to the wrapped callback.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.auth.data.AuthToken;
import com.pridalio.android.gamebase.k.mapping.AuthMappingService;
import com.pridalio.android.gamebase.base.GamebaseException;

class TokenCallbackDelegate implements AuthMappingService.AddMappingCallback {
	TokenCallbackDelegate(AuthManager authManager, AuthMappingService.AddMappingCallback delegate) {
		this.authManager = authManager; this.delegate = delegate;
	}

	@Override
	public void onSuccess(AuthToken token) {
		this.authManager.loadingIndicator.hide();
		// The indicator is hidden first, so the wrapped callback runs with the loading UI already
		// gone.
		this.delegate.onSuccess(token);
	}

	@Override
	public void onFailure(AuthToken token, GamebaseException e) {
		this.authManager.loadingIndicator.hide();
		this.delegate.onFailure(token, e);
	}
	final AuthManager authManager;
	final AuthMappingService.AddMappingCallback delegate;
}
