package com.pridalio.android.gamebase.base.purchase;

import com.pridalio.android.gamebase.base.InternalException;

/**
 * Creates the store billing adapter, loaded by name so that it is not needed at compile time.
 */
public final class PurchaseProvider {
    /**
     * The class is named as a string so the adapter module stays optional. Renaming the adapter
     * class breaks this lookup.
     */
    static final String ADAPTER_CLASS = "com.pridalio.android.toastgb.iap.ToastGbPurchasable";

    private PurchaseProvider() {
    }

    public static GamebaseToastPurchasable newToastPurchasable() throws InternalException {
        try {
            // The adapter needs a public no-argument constructor and must implement
            // GamebaseToastPurchasable.
            return (GamebaseToastPurchasable) Class.forName(ADAPTER_CLASS).getConstructor().newInstance();
        } catch (Exception e) {
            // Any failure, a missing adapter included, leaves purchases unavailable.
            throw new InternalException("Exception occurred from PurchaseProvider.newToastPurchasable() : ", e);
        }
    }
}
