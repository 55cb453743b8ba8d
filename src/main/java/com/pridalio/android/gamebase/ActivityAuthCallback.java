/*
 * Bridges a withdrawal result to a GamebaseCallback. On success it hides the auth manager's
 * loading indicator, runs withdrawAllInternal for the stored activity and reports null. On failure
 * it hides the indicator, hands the exception to the caller and then to ErrorReporter.
 */
package com.pridalio.android.gamebase;

import android.app.Activity;

import com.pridalio.android.gamebase.auth.withdrawal.WithdrawalApi;
import com.pridalio.android.gamebase.base.GamebaseException;

class ActivityAuthCallback implements WithdrawalApi.WithdrawListener {
	ActivityAuthCallback(AuthManager authManager, Activity activity, GamebaseCallback callback) {
		this.authManager = authManager; this.activity = activity; this.callback = callback;
	}

	@Override
	public void onSuccess() {
		this.authManager.loadingIndicator.hide();
		// The local withdrawal step runs before the callback, so the caller is notified only after
		// it has finished.
		this.authManager.withdrawAllInternal(this.activity);
		this.callback.onCallback(null);
	}

	@Override
	public void onFailure(GamebaseException e) {
		this.authManager.loadingIndicator.hide();
		this.callback.onCallback(e);
		ErrorReporter.handleError(e);
	}
	final AuthManager authManager;
	final Activity activity;
	final GamebaseCallback callback;
}
