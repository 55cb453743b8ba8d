package com.pridalio.android.gamebase.toastiap

import android.app.Activity
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.purchase.GamebaseToastPurchasable
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.coroutine.CoroutineLauncher as ToastCoroutines

/**
 * Internal implementation for requesting activated purchases.
 *
 * ## Flow:
 * 1. Check if purchasable is available (return error if null)
 * 2. Request activated purchases from purchasable
 * 3. In coroutine:
 *    a. Resolve the receipts for the store code
 *    b. Notify receipt listeners for each of them
 * 4. Invoke callback with result data and error
 */
internal fun requestActivatedPurchasesBlock(
    iap: GamebaseToastIap,
    purchasable: GamebaseToastPurchasable?,
    activity: Activity,
    storeCode: String,
    callback: GamebaseDataCallback<List<PurchasableReceipt>>?,
    coroutineBlockMessage: String,
) {
    // With no purchasable the store is never contacted, so no receipt listener fires and the
    // callback gets a null list plus the helper's error.
    if (purchasable == null) {
        callback?.onCallback(null, ToastIapHelper.purchasableNullError)
        return
    }

    purchasable.requestActivatedPurchases(activity, storeCode) { resultData, error ->
        ToastCoroutines.launch(coroutineBlockMessage) {
            // A null result from the validity filter skips listener notification, but the callback
            // below still runs.
            val resultReceiptDataList = iap.getValidDataFor(resultData, storeCode)
            resultReceiptDataList?.forEach { receiptData ->
                iap.notifyReceiptListenersFor(storeCode, receiptData, error)
            }
            // The callback gets the unfiltered result, not the filtered list, and always runs
            // after every listener call for this result.
            callback?.onCallback(resultData, error)
        }
    }
}
