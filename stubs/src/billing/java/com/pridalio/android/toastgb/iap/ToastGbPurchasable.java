// Stand-in for the store's billing adapter, which can't be had here: PurchaseProvider loads it by
// this name. It sells the products a test gives it (putProduct) and answers every purchase unpaid;
// only a test's own call (payNextPurchase) makes the next purchase of an item paid, which gives a
// receipt that then stays among the store's not-consumed (or, for a subscription, activated)
// purchases. It lives in stubs/ but is compiled with the library's tests, since it implements the
// library's interface.
package com.pridalio.android.toastgb.iap;

import android.app.Activity;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.purchase.GamebaseToastIapConfiguration;
import com.pridalio.android.gamebase.base.purchase.GamebaseToastPurchasable;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ToastGbPurchasable implements GamebaseToastPurchasable {
    private static final String DOMAIN = ToastGbPurchasable.class.getName();
    private static final Map<String, Product> PRODUCTS = new LinkedHashMap<>();
    private static final Set<String> PAID = new HashSet<>();
    private static final List<PurchasableReceipt> RECEIPTS = new ArrayList<>();
    private static long lastPaymentSeq;

    private GamebaseToastIapConfiguration configuration;

    /** Test call: the store sells this item under the console's item seq. */
    public static synchronized void putProduct(long itemSeq, String marketItemId, boolean active, boolean subscription) {
        PRODUCTS.put(marketItemId, new Product(itemSeq, marketItemId, active, subscription));
    }

    /** Test call: the user pays the next purchase of this item. */
    public static synchronized void payNextPurchase(String marketItemId) {
        PAID.add(marketItemId);
    }

    /** Test call: an empty store. */
    public static synchronized void reset() {
        PRODUCTS.clear();
        PAID.clear();
        RECEIPTS.clear();
    }

    @Override
    public void init(GamebaseToastIapConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void purchase(Activity activity, String storeCode, long itemSeq, JSONObject userInfo,
                         Function2<? super PurchasableReceipt, ? super GamebaseException, Unit> callback) {
        Product product = null;
        synchronized (ToastGbPurchasable.class) {
            for (Product p : PRODUCTS.values()) {
                if (p.itemSeq == itemSeq) {
                    product = p;
                }
            }
        }
        buy(product, null, userInfo, callback);
    }

    @Override
    public void purchase(Activity activity, String storeCode, String marketItemId, String gamebaseProductId,
                         JSONObject userInfo, String payload,
                         Function2<? super PurchasableReceipt, ? super GamebaseException, Unit> callback) {
        Product product;
        synchronized (ToastGbPurchasable.class) {
            product = PRODUCTS.get(marketItemId);
        }
        buy(product, gamebaseProductId, userInfo, callback);
    }

    private void buy(Product product, String gamebaseProductId, JSONObject userInfo,
                     Function2<? super PurchasableReceipt, ? super GamebaseException, Unit> callback) {
        PurchasableReceipt receipt = null;
        GamebaseException error;
        synchronized (ToastGbPurchasable.class) {
            if (configuration == null) {
                error = new GamebaseException(DOMAIN, 4001, "The billing adapter is not initialized.");
            } else if (product == null || !product.active) {
                error = new GamebaseException(DOMAIN, 4999, "The store does not sell this item.");
            } else if (!PAID.remove(product.marketItemId)) {
                error = new GamebaseException(DOMAIN, 4999, "The purchase is not paid.");
            } else {
                error = null;
                String userId = userInfo != null ? userInfo.optString("userId", null) : null;
                receipt = new PurchasableReceipt(gamebaseProductId, userId, product.marketItemId,
                        String.valueOf(++lastPaymentSeq), product.subscription ? "AUTO_RENEWABLE" : "CONSUMABLE",
                        System.currentTimeMillis());
                RECEIPTS.add(receipt);
            }
        }
        callback.invoke(receipt, error);
    }

    @Override
    public void requestActivatedPurchases(Activity activity, String storeCode,
                                          Function2<? super List<PurchasableReceipt>, ? super GamebaseException, Unit> callback) {
        callback.invoke(receipts(true), null);
    }

    @Override
    public void requestConsumablePurchases(Activity activity, String storeCode,
                                           Function2<? super List<PurchasableReceipt>, ? super GamebaseException, Unit> callback) {
        callback.invoke(receipts(false), null);
    }

    private static synchronized List<PurchasableReceipt> receipts(boolean subscription) {
        List<PurchasableReceipt> list = new ArrayList<>();
        for (PurchasableReceipt receipt : RECEIPTS) {
            if (PRODUCTS.get(receipt.getMarketItemId()).subscription == subscription) {
                list.add(receipt);
            }
        }
        return list;
    }

    @Override
    public void requestProductDetails(Activity activity, String storeCode,
                                      Function3<? super List<PurchasableItem>, ? super List<PurchasableItem>, ? super GamebaseException, Unit> callback) {
        List<PurchasableItem> valid = new ArrayList<>();
        List<PurchasableItem> invalid = new ArrayList<>();
        synchronized (ToastGbPurchasable.class) {
            for (Product product : PRODUCTS.values()) {
                PurchasableItem item = new PurchasableItem();
                item.setMarketItemId(product.marketItemId);
                item.setActive(product.active);
                (product.active ? valid : invalid).add(item);
            }
        }
        callback.invoke(valid, invalid, null);
    }

    private static final class Product {
        final long itemSeq;
        final String marketItemId;
        final boolean active;
        final boolean subscription;

        Product(long itemSeq, String marketItemId, boolean active, boolean subscription) {
            this.itemSeq = itemSeq;
            this.marketItemId = marketItemId;
            this.active = active;
            this.subscription = subscription;
        }
    }
}
