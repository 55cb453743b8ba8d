/*
 * Holds the shared error values reported by the IAP code in this package, and the handling of a
 * purchase-updated notice. handlePurchaseUpdated builds a list of store codes and checks whether
 * the iap's store code is in it or an activity is cached. Only then does it ask the purchasable
 * for consumable purchases, with PromoReceiptListener receiving the result.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.Utility
import com.pridalio.android.gamebase.base.purchase.GamebaseToastPurchasable
import com.pridalio.android.gamebase.ComponentRegistry
import com.pridalio.android.gamebase.StabilityLogHelper

object ToastIapHelper {
    /**
     * These errors are built once, when the object is first used, and the accessor functions below
     * return the same instances on every call.
     */
    val purchasableNullError = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIap", 4001, "'purchasable' is null")
    val webSocketNullError = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIap", 4001, "'webSocket' is null")
    val webSocketResponseNullError = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIap", 4999, "webSocket response is null")
    val activityNullError = GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIap", 3, "'activity' is null")
    
    fun purchasableNotAvailableError() = purchasableNullError

    fun clientNotAvailableError() = webSocketNullError

    fun invalidActivityError() = activityNullError

    fun handlePurchaseUpdated(
        iap: GamebaseToastIap,
        purchasable: GamebaseToastPurchasable
    ) = requestConsumablePurchasesIfSupported(iap, purchasable)
    
    // Stores resolved here may be queried without a cached activity
    private fun requestConsumablePurchasesIfSupported(
        iap: GamebaseToastIap,
        purchasable: GamebaseToastPurchasable
    ) {
        // Each listed code is looked up with Utility.getStringField and only non-null results are
        // kept, so the list may end up empty.
        val oneStoreStoreCodeList: MutableList<String> = ArrayList()
        val oneStoreStoreCodeArray = arrayOf("GOOGLE_PLAY_STORE")
        for (code in oneStoreStoreCodeArray) {
            val oneStoreCode = Utility.getStringField("com.pridalio.android.toastgb.iap.ToastGbStoreCode", code, true)
            if (oneStoreCode != null) {
                oneStoreStoreCodeList.add(oneStoreCode)
            }
        }
        
        val storeCode = iap.storeCode
        val activity = ComponentRegistry.getInstance().getLastCachedActivity()
        // If the store code is not in the list and no activity is cached, the case is logged as an
        // internal report and the request is dropped. In every other case it proceeds, possibly
        // with a null activity.
        if (oneStoreStoreCodeList.contains(storeCode).not() && activity == null) {
            StabilityLogHelper.logInternalReport("GamebaseToastIap.onReceivedBroadcast", "'lastCachedActivity' is null in NonNull store('${iap.storeCode}')", null)
            return
        }
        
        purchasable.requestConsumablePurchases(activity, storeCode, PromoReceiptListener)
    }
}
