/*
 * Completes a logout once the server logout request returns. Both outcomes run logoutInternal with
 * the stored activity and params and then report null to the caller, so the caller never receives
 * an error from this path.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;

import com.pridalio.android.gamebase.k.logout.AuthLogoutService;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.Map;

class AuthFlowCallback implements AuthLogoutService.LogoutCallback {
	AuthFlowCallback(AuthManager authManager, Activity activity, Map params, GamebaseCallback callback) {
		this.authManager = authManager; this.activity = activity; this.params = params; this.callback = callback;
	}

	@Override
	public void onSuccess() {
		this.authManager.loadingIndicator.hide();
		this.authManager.logoutInternal(this.activity, this.params);
		this.callback.onCallback(null);
	}

	@Override
	public void onFailure(GamebaseException e) {
		// Unlike onSuccess, which always hides the indicator, the failure path hides it only when
		// an activity was supplied.
		if(this.activity != null) {
			this.authManager.loadingIndicator.hide();
		}
		// The server error is only logged at debug level; it is not passed on.
		Logger.d("GamebaseAuth", e.toString());
		// the local logout is completed even when the server request failed
		this.authManager.logoutInternal(this.activity, this.params);
		this.callback.onCallback(null);
	}
	final AuthManager authManager;
	final Activity activity;
	final Map params;
	final GamebaseCallback callback;
}
