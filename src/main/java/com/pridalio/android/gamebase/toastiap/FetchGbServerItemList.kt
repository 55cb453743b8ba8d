/*
 * Passes the requested item type to the suspending GBServer item-list call on GamebaseToastIap and
 * returns its DataOutcome of products or exception unchanged.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.data.DataOutcome

/**
 * Fetches the product list from the GBServer.
 */
internal suspend fun fetchGbServerItemList(
    iap: GamebaseToastIap,
    requestItemType: GamebaseToastIap.RequestItemType
): DataOutcome<List<GamebaseToastIap.GamebaseProduct>?, GamebaseException?> {
    return iap.getItemListSuspended(requestItemType)
}
