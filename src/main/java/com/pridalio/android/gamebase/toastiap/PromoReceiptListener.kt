/*
 * Picks the most recent promotional receipt from a list of receipts and sends it, as JSON text, in
 * a purchaseUpdated event to all registered event handlers. When the call reports an error,
 * nothing is sent.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage

internal object PromoReceiptListener : (List<PurchasableReceipt>?, GamebaseException?) -> Unit {
    override fun invoke(
        list: List<PurchasableReceipt>?,
        errorResult: GamebaseException?
    ) {
        if (Gamebase.isSuccess(errorResult).not()) {
            return
        }
        
        // With Promo receipts at purchase times 100 and 250, only the one at 250 is sent. A null
        // list, or a list with no Promo receipt, gives null and no event.
        val recentPromoPurchase = list
            ?.filter { it.purchaseType == "Promo" }   // Type이 Promo인 Receipt만 남김
            ?.maxByOrNull { it.purchaseTime }    // PurchaseTime 이 가장 큰(가장 최근) Receipt를 Event에 Json 형태로 담아서 보냄
        val eventHandlerManager = GamebaseEventHandlerManager
        if (recentPromoPurchase != null) {
            eventHandlerManager.notifyAllHandlers(
                GamebaseEventMessage(
                    "purchaseUpdated",
                    recentPromoPurchase.toJsonString()
                )
            )
        }
    }
}
