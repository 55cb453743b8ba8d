package com.pridalio.android.gamebase.auth.withdrawal;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Withdrawal api for providing
 * how to withdraw from gamebase
 */
public interface WithdrawalApi {
    /**
     * require the feature that unsubscribe from gamebase
     * @param userId user id
     * @param accessToken user credential
     * @param listener Withdraw listener
     */
    void requestWithdrawal(@NonNull String userId, String accessToken,
                                    @NonNull WithdrawListener listener);

    /**
     * listener for the result of a withdraw request
     */
    interface WithdrawListener {
        /**
         * callback for successfully unsubscribing account from Gamebase server
         */
        void onSuccess();

        /**
         * callback for failure unsubscribing account from Gamebase server
         * @param exception process error exception
         */
        void onFailure(@NonNull GamebaseException exception);
    }
}
