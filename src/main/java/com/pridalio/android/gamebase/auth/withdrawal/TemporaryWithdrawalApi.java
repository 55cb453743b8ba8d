package com.pridalio.android.gamebase.auth.withdrawal;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.auth.data.TemporaryWithdrawalInfo;
import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Withdrawal api for providing
 * request and cancel temporary withdrawal method.
 */
public interface TemporaryWithdrawalApi {
    /**
     * require the feature that request temporary withdrawal.
     *
     * @param userId user id.
     * @param accessToken user credential.
     * @param listener temporary withdrawal listener.
     */
    void requestTemporaryWithdrawal(@NonNull String userId, String accessToken,
                                    @NonNull RequestTemporaryWithdrawalListener listener);
    /**
     * listener for the result of a temporary withdrawal request
     */
    interface RequestTemporaryWithdrawalListener {
        /**
         * callback for a successful temporary withdrawal request to Gamebase server
         * @param TemporaryWithdrawalInfo Temporary withdrawal information.
         */
        void onSuccess(@NonNull TemporaryWithdrawalInfo TemporaryWithdrawalInfo);

        /**
         * callback for a failed temporary withdrawal request to Gamebase server
         * @param exception process error exception
         */
        void onFailure(@NonNull GamebaseException exception);
    }

    /**
     * require the feature that cancel temporary withdrawal.
     *
     * @param userId user id.
     * @param accessToken user credential.
     * @param listener temporary withdrawal listener.
     */
    void cancelTemporaryWithdrawal(@NonNull String userId, String accessToken,
                                    @NonNull CancelTemporaryWithdrawalListener listener);
    /**
     * listener for the result of cancelling a temporary withdrawal
     */
    interface CancelTemporaryWithdrawalListener {
        /**
         * callback for successfully cancelling the temporary withdrawal on Gamebase server
         */
        void onSuccess();

        /**
         * callback for failure cancelling the temporary withdrawal on Gamebase server
         * @param exception process error exception
         */
        void onFailure(@NonNull GamebaseException exception);
    }
}
