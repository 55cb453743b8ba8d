/*
 * Relays an ask result for transfer account info to a data callback: success passes the info with
 * a null error, and an error is logged at debug level and passed along with whatever info the API
 * supplied.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo;
import com.pridalio.android.gamebase.transfer.TransferAccountApi;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;

class TransferAccountInfoCallback implements TransferAccountApi.AskCallback {
	TransferAccountInfoCallback(AuthManager authManager, GamebaseDataCallback callback) {
		this.authManager = authManager; this.callback = callback;
	}

	@Override
	public void onSuccess(TransferAccountInfo transferAccountInfo) {
		this.callback.onCallback(transferAccountInfo, null);
	}

	@Override
	public void onError(TransferAccountInfo transferAccountInfo, GamebaseException e) {
		Logger.d("GamebaseAuth", e.toString());
		// The info is forwarded even with an error, so the caller must check the exception first.
		this.callback.onCallback(transferAccountInfo, e);
	}
	final AuthManager authManager;
	final GamebaseDataCallback callback;
}
