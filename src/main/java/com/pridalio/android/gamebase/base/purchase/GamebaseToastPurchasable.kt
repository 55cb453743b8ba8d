package com.pridalio.android.gamebase.base.purchase

import android.app.Activity

import androidx.annotation.Keep

import com.pridalio.android.gamebase.base.GamebaseException

import org.json.JSONObject

/**
 * Kept from shrinking so implementations loaded by name still resolve this interface.
 */
@Keep
interface GamebaseToastPurchasable {
    
    fun init(configuration: GamebaseToastIapConfiguration)
    
    /**
     * Purchases by item sequence number in the given store, with the user's information; the
     * callback gets either a receipt or an error.
     */
    fun purchase(
        activity: Activity,
        storeCode: String,
        itemSeq: Long,
        userInfo: JSONObject?,
        callback: (receipt: PurchasableReceipt?, error: GamebaseException?) -> Unit,
    )
    
    /**
     * Purchases by market item id for a Gamebase product, carrying the user's information and the
     * game's payload along with the receipt.
     */
    fun purchase(
        activity: Activity,
        storeCode: String,
        marketItemId: String?,
        gamebaseProductId: String,
        userInfo: JSONObject?,
        payload: String?,
        callback: (receipt: PurchasableReceipt?, error: GamebaseException?) -> Unit,
    )
    
    fun requestActivatedPurchases(
        activity: Activity,
        storeCode: String?,
        callback: (purchases: List<PurchasableReceipt>?, error: GamebaseException?) -> Unit,
    )
    
    /**
     * Some stores answer without an activity.
     */
    fun requestConsumablePurchases(
        activity: Activity?,
        storeCode: String?,
        callback: (purchases: List<PurchasableReceipt>?, error: GamebaseException?) -> Unit,
    )
    
    /**
     * Item details come back split into the store's valid and invalid items, or an error.
     */
    fun requestProductDetails(
        activity: Activity,
        storeCode: String,
        callback: (
            validItems: List<PurchasableItem>?,
            invalidItems: List<PurchasableItem>?,
            error: GamebaseException?,
        ) -> Unit,
    )
}
