/*
 * Robolectric tests of Gamebase.Purchase against two fakes. The IapApis stub serves console
 * products per store code. ToastGbPurchasable stands for the store's own catalogue and payments.
 * setUp seeds both, registers store app ids for GG and OTHER and a guest IdP, then initializes;
 * tests that need a user call login first. With this data, the purchasable list holds only the
 * product that is both on in the console and sold by the store. Payments fail until
 * payNextPurchase arms one, and TrackingApis records what the SDK reports afterwards.
 */
package com.pridalio.android.gamebase.toastiap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseTestSupport;
import com.pridalio.android.gamebase.GamebaseTestSupport.Result;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.android.toastgb.iap.ToastGbPurchasable;
import com.pridalio.stubs.gateway.AuthApis;
import com.pridalio.stubs.gateway.IapApis;
import com.pridalio.stubs.gateway.TrackingApis;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamebasePurchaseTest {
    private GamebaseTestSupport support;
    private TrackingApis tracking;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        support = GamebaseTestSupport.start();
        // Only these two codes exist in the launching info;
        // setStoreCodeTakesOnlyAStoreTheLaunchingInfoKnows relies on a third code being rejected.
        support.app.storeAppIds.put("GG", "gg-store-app");
        support.app.storeAppIds.put("OTHER", "other-store-app");
        support.app.idPs.put("guest", Collections.singletonMap("clientId", "guest-client"));
        AuthApis auth = AuthApis.install(support.server);
        tracking = TrackingApis.install(support.server, auth);
        IapApis iap = IapApis.install(support.server);
        // The console: two store items on sale, one switched off, one the store doesn't sell.
        iap.putProduct("GG", "gb.coin100", "coin_100", "100 Coins", true);
        // Switched off on the console; it shows second in the console list, inactive, and is left
        // out of the purchasable list.
        iap.putProduct("GG", "gb.coin500", "coin_500", "500 Coins", false);
        // On in the console, but no store item has the id sword, so it never shows as purchasable.
        iap.putProduct("GG", "gb.sword", "sword", "Sword", true);
        // The OTHER store maps the same market id coin_100 to a different product, gb.other.
        iap.putProduct("OTHER", "gb.other", "coin_100", "Other store", true);
        // The store: what it sells, one item inactive there.
        ToastGbPurchasable.reset();
        ToastGbPurchasable.putProduct(1, "coin_100", true, false);
        ToastGbPurchasable.putProduct(2, "coin_500", true, false);
        ToastGbPurchasable.putProduct(3, "gem", false, false);
        // Initializes only after both catalogues are seeded.
        activity = support.initialize();
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    /**
     * Fails the test at once if the guest login returns an error.
     */
    private void login() throws Exception {
        Result<Object> result = new Result<>();
        Gamebase.login(activity, "guest", result::set);
        assertNull(result.await().error);
    }

    @Test
    public void purchasableListMergesTheServersProductsWithTheStoresItems() throws Exception {
        login();
        Result<List<PurchasableItem>> purchasable = new Result<>();
        Gamebase.Purchase.requestItemListPurchasable(activity, purchasable::set);
        assertNull(purchasable.await().error);
        // Of the four GG console products, only gb.coin100 is both on in the console and sold by
        // the store.
        assertEquals(1, purchasable.data.size());
        PurchasableItem item = purchasable.data.get(0);
        assertEquals("gb.coin100", item.getGamebaseProductId());
        assertEquals("coin_100", item.getMarketItemId());
        assertEquals("100 Coins", item.getItemName());
        assertTrue(item.isActive());

        // The console's list keeps the switched-off product, inactive.
        Result<List<PurchasableItem>> console = new Result<>();
        Gamebase.Purchase.requestItemListAtIAPConsole(activity, console::set);
        assertNull(console.await().error);
        // Two entries come back for GG, with the switched-off gb.coin500 second.
        assertEquals(2, console.data.size());
        assertEquals("gb.coin500", console.data.get(1).getGamebaseProductId());
        assertFalse(console.data.get(1).isActive());
    }

    @Test
    public void aPurchaseIsUnpaidUntilTheTestPaysItThenItsReceiptIsNotConsumedAndReported() throws Exception {
        login();
        Result<PurchasableReceipt> unpaid = new Result<>();
        // Buying through the numeric-id form with nothing armed to pay ends in an error and no
        // receipt.
        Gamebase.Purchase.requestPurchase(activity, 1L, unpaid::set);
        assertNotNull(unpaid.await().error);
        assertNull(unpaid.data);

        // Arms the store to pay the next purchase of coin_100, so the following request succeeds.
        ToastGbPurchasable.payNextPurchase("coin_100");
        Result<PurchasableReceipt> paid = new Result<>();
        Gamebase.Purchase.requestPurchase(activity, "gb.coin100", "payload-1", paid::set);
        assertNull(paid.await().error);
        assertEquals("gb.coin100", paid.data.getGamebaseProductId());
        // The receipt carries the id of the logged-in user.
        assertEquals(Gamebase.getUserID(), paid.data.getUserId());

        Result<List<PurchasableReceipt>> notConsumed = new Result<>();
        Gamebase.Purchase.requestItemListOfNotConsumed(activity, notConsumed::set);
        assertNull(notConsumed.await().error);
        assertEquals(1, notConsumed.data.size());
        // The one receipt not yet consumed is the payment just made.
        assertEquals(paid.data.getPaymentSeq(), notConsumed.data.get(0).getPaymentSeq());
        Result<List<PurchasableReceipt>> activated = new Result<>();
        Gamebase.Purchase.requestActivatedPurchases(activity, activated::set);
        assertTrue(activated.await().data.isEmpty());

        // The report to tracking is sent asynchronously, so the test polls until the stub has the
        // user.
        GamebaseTestSupport.waitFor(() -> tracking.getUser(Gamebase.getUserID()) != null);
        assertEquals(Collections.singletonList(paid.data.getPaymentSeq()),
            tracking.getUser(Gamebase.getUserID()).completedPaymentSeqs);
    }

    @Test
    public void aProductTheServerDoesNotKnowIsNotBought() throws Exception {
        login();
        // Payment is armed, yet gb.unknown fails because the console has no such product.
        ToastGbPurchasable.payNextPurchase("coin_100");
        Result<PurchasableReceipt> result = new Result<>();
        Gamebase.Purchase.requestPurchase(activity, "gb.unknown", result::set);
        assertNotNull(result.await().error);
        assertNull(result.data);
    }

    @Test
    public void retryTransactionAnswersWithItsLists() throws Exception {
        login();
        Result<PurchasableRetryTransactionResult> result = new Result<>();
        Gamebase.Purchase.requestRetryTransaction(activity, result::set);
        assertNull(result.await().error);
        // With no pending transactions, both the success list and the fail list are empty.
        assertTrue(result.data.getSuccessList().isEmpty());
        assertTrue(result.data.getFailList().isEmpty());
    }

    @Test
    public void purchaseCallsNeedALogin() throws Exception {
        Result<List<PurchasableItem>> result = new Result<>();
        Gamebase.Purchase.requestItemListPurchasable(activity, result::set);
        // No login was made in this test, and the error code is 2.
        assertEquals(2, result.await().error.getCode());
    }

    @Test
    public void setStoreCodeTakesOnlyAStoreTheLaunchingInfoKnows() throws Exception {
        // ONESTORE has no store app id in the launching info, so the store code stays GG.
        Gamebase.Purchase.setStoreCode("ONESTORE");
        assertEquals("GG", Gamebase.Purchase.getStoreCode());

        Gamebase.Purchase.setStoreCode("OTHER");
        assertEquals("OTHER", Gamebase.Purchase.getStoreCode());
        login();
        Result<List<PurchasableItem>> purchasable = new Result<>();
        Gamebase.Purchase.requestItemListPurchasable(activity, purchasable::set);
        // After the switch, the list comes from the OTHER store, whose only product is gb.other.
        assertEquals("gb.other", purchasable.await().data.get(0).getGamebaseProductId());
    }
}
