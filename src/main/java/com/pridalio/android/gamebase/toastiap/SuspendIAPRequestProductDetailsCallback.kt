/*
 * Turns a product-details callback that delivers valid and invalid items separately into a single
 * coroutine resume, choosing the items by the requested type.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.data.DataOutcome
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.toastiap.GamebaseToastIap.RequestItemType

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SuspendIAPRequestProductDetailsCallback(
    val requestType: RequestItemType,
    val cont: Continuation<DataOutcome<List<PurchasableItem>?, GamebaseException?>>
) : (List<PurchasableItem>?, List<PurchasableItem>?, GamebaseException?) -> Unit {
    /**
     * Null lists count as empty and the error is passed through as given. ALL puts valid items
     * before invalid ones, and toList gives the result its own list instance.
     */
    override fun invoke(validItems: List<PurchasableItem>?, invalidItems: List<PurchasableItem>?, gamebaseException: GamebaseException?) = when (requestType) {
        RequestItemType.ONLY_VALID -> cont.resume(DataOutcome((validItems ?: emptyList()).toList(), gamebaseException))
        RequestItemType.ALL -> cont.resume(DataOutcome(((validItems ?: emptyList()) + (invalidItems ?: emptyList())).toList(), gamebaseException))
    }
}
