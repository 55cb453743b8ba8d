package com.pridalio.android.gamebase.base.purchase

import com.pridalio.android.gamebase.base.ValueObject

/**
 * An item the store sells, joined with the Gamebase product it belongs to.
 */
class PurchasableItem : ValueObject() {
    var marketItemId: String? = null
    var gamebaseProductId: String? = null
    var itemName: String? = null
    var isActive: Boolean = false

    /**
     * The string form is the JSON that from() reads back.
     */
    override fun toString(): String = toJsonString()

    companion object {
        /**
         * Null when the string is not an item's JSON form.
         */
        @JvmStatic
        fun from(jsonString: String?): PurchasableItem? = try {
            fromJson(jsonString, PurchasableItem::class.java)
        } catch (e: Exception) {
            // A failed parse returns null instead of throwing.
            null
        }
    }
}
