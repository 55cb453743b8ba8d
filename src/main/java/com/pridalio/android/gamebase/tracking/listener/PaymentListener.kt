package com.pridalio.android.gamebase.tracking.listener

import com.pridalio.android.gamebase.base.GamebaseException

/**
 * Told each result of reporting a completed purchase.
 */
interface PaymentListener : UserLevelListener {
    fun onPayment(userLevel: Int?, paymentSeq: String?, exception: GamebaseException?)
}
