package com.pridalio.android.gamebase.auth.data;

import com.pridalio.android.gamebase.base.ValueObject;

/**
 * The reply's "temporaryWithdrawal": the time (epoch milliseconds) until which the withdrawal can
 * still be cancelled.
 */
public final class TemporaryWithdrawalInfo extends ValueObject {
    /**
     * 0 when the reply omits it.
     */
    public long gracePeriodDate;
}
