/*
 * Forwards an Activity and item type to the suspending activity-based item-list call on
 * GamebaseToastIap, returning its PurchasableItem outcome without filtering or mapping it.
 */
package com.pridalio.android.gamebase.toastiap

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.data.DataOutcome
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

/**
 * Fetches the product list from the Toast IAP SDK.
 */
internal suspend fun fetchIapSdkItemList(
    iap: GamebaseToastIap,
    activity: Activity,
    requestItemType: GamebaseToastIap.RequestItemType
): DataOutcome<List<PurchasableItem>?, GamebaseException?> {
    return iap.getItemListWithActivitySuspended(activity, requestItemType)
}
