package com.pridalio.android.gamebase.tracking.listener

import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * The analytics events; a listener implements the ones it wants to hear.
 */
interface UserLevelListener

interface MismatchListener : UserLevelListener {
    fun onMismatch(message: String?)
}

interface UserDataListener : UserLevelListener {
    fun onUserData(userLevel: Int?, gameUserData: GameUserData?, exception: GamebaseException?)
}

interface LevelUpListener : UserLevelListener {
    fun onLevelUp(userLevel: Int?, levelUpData: LevelUpData?, exception: GamebaseException?)
}

interface PaymentListener : UserLevelListener {
    fun onPayment(userLevel: Int?, paymentSeq: String?, exception: GamebaseException?)
}

interface PurchaseListener : UserLevelListener {
    fun onPurchase(
        appKey: String?,
        storeCode: String?,
        itemSeq: Long?,
        gamebaseProductId: String?,
        purchasePayload: String?,
        purchasableReceipt: PurchasableReceipt?,
        userLevel: Int?,
        exception: GamebaseException?,
    )
}
