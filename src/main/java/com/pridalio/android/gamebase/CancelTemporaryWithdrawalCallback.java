/*
 * Adapts the temporary-withdrawal cancel listener to a plain Gamebase callback. Success is logged
 * at verbose level and reported with no error. Failure is logged as a warning together with the
 * exception text, and its exception is passed on.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.auth.withdrawal.TemporaryWithdrawalApi;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.log.Logger;

class CancelTemporaryWithdrawalCallback implements TemporaryWithdrawalApi.CancelTemporaryWithdrawalListener {

    private final AuthManager       authManager;
    private final GamebaseCallback  callback;

    CancelTemporaryWithdrawalCallback(AuthManager authManager, GamebaseCallback callback) {
        this.authManager        = authManager;
        this.callback           = callback;
    }

    @Override
    public void onSuccess() {
        Logger.v("GamebaseAuth", "cancelTemporaryWithdrawal succeeded");

        // A null argument is how this callback reports success to the caller.
        callback.onCallback(null);
    }

    @Override
    public void onFailure(GamebaseException exception) {
        Logger.w("GamebaseAuth", "cancelTemporaryWithdrawal failed : " + exception.toString());

        callback.onCallback(exception);
    }

}
