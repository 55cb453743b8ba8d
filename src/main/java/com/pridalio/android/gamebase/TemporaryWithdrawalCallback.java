/*
 * Relays a temporary-withdrawal request result: on success the info is logged at verbose level and
 * passed with a null error, on failure the exception is logged as a warning and passed with null
 * data.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.auth.withdrawal.TemporaryWithdrawalApi;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;

class TemporaryWithdrawalCallback implements TemporaryWithdrawalApi.RequestTemporaryWithdrawalListener {
	TemporaryWithdrawalCallback(AuthManager authManager, GamebaseDataCallback callback) {
		this.authManager = authManager; this.callback = callback;
	}

	@Override
	public void onSuccess(TemporaryWithdrawalInfo temporaryWithdrawalInfo) {
		Logger.v("GamebaseAuth", "requestTemporaryWithdrawal succeeded");
		this.callback.onCallback(temporaryWithdrawalInfo, null);
	}

	@Override
	public void onFailure(GamebaseException e) {
		Logger.w("GamebaseAuth", "requestTemporaryWithdrawal failed : " + e.toString());
		// The caller always receives null data on failure, whatever the API reported.
		this.callback.onCallback(null, e);
	}
	final AuthManager authManager;
	final GamebaseDataCallback callback;
}
