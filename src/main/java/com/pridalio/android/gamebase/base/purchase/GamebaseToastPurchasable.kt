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
     * Purchases by item sequence number; the callback gets either a receipt or an error.
     */
    fun purchase(
        activity: Activity,
        userId: String,
        itemSeq: Long,
        payload: JSONObject?,
        callback: (receipt: PurchasableReceipt?, error: GamebaseException?) -> Unit,
    )
    
    /**
     * Purchases by market item id and product type, carrying the Gamebase product id along with
     * the receipt.
     */
    fun purchase(
        activity: Activity,
        userId: String,
        marketItemId: String,
        productType: String,
        payload: JSONObject?,
        gamebaseProductId: String,
        callback: (receipt: PurchasableReceipt?, error: GamebaseException?) -> Unit,
    )
    
    fun requestActivatedPurchases(
        activity: Activity,
        itemType: String,
        callback: (purchases: List<PurchasableReceipt>?, error: GamebaseException?) -> Unit,
    )
    
    fun requestConsumablePurchases(
        activity: Activity,
        itemType: String,
        callback: (purchases: List<PurchasableReceipt>?, error: GamebaseException?) -> Unit,
    )
    
    /**
     * Item details come back split into in-app and subscription lists, or an error.
     */
    fun requestProductDetails(
        activity: Activity,
        itemType: String,
        callback: (
            inAppItems: List<PurchasableItem>?,
            subscriptionItems: List<PurchasableItem>?,
            error: GamebaseException?,
        ) -> Unit,
    )
}
