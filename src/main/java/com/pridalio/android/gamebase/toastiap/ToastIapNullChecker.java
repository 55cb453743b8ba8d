/*
 * Guards the IAP adapter's six operations with one fixed order of checks before forwarding each
 * call to the matching GamebaseToastIap request method. A null callback is only logged, since
 * there is nowhere to send an error. A null activity, or an argument that fails its own check, is
 * reported through the callback as error code 3 with a message naming the request. A null adapter
 * is reported as error code 1. The adapter is reached only when every check passes, and these
 * methods keep no state of their own.
 */
package com.pridalio.android.gamebase.toastiap;

import android.app.Activity;

import com.pridalio.android.gamebase.GamebaseDataCallback;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.purchase.PurchasableItem;
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt;
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult;
import com.pridalio.android.gamebase.base.util.StringUtil;

import java.util.List;

public class ToastIapNullChecker {

    /**
     * Used only for Logger warnings, which are the sole output when the callback is null.
     */
    private static final String TAG = "GamebaseToastIapNullChecker";

    /**
     * Checks run in the fixed order callback, activity, then adapter, so a call with both a null
     * activity and a null adapter yields code 3, not code 1.
     */
    public static void queryItemListAtConsole(GamebaseToastIap adapter, Activity activity, final GamebaseDataCallback<List<PurchasableItem>> callback) {
        // With no callback the adapter is never called and the failure is visible only in the log.
        if (callback == null) {
            Logger.w(TAG, "requestItemListAtIAPConsole() failed : callback is null");
            return;
        }

        if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker",
                    3, "requestItemListAtIAPConsole() failed : activity is null"));
            return;
        }

        if (adapter != null) {
            adapter.requestItemListAtIAPConsole(activity, callback);
        } else {
            // A null adapter is checked last and reported without an appended message.
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker",
                    1));
        }
    }

    /**
     * The payload is the one argument left unchecked; it goes to requestPurchaseWithPayload
     * exactly as given, null included.
     */
    public static void purchaseItem(GamebaseToastIap adapter, Activity activity, String productId, String payload, final GamebaseDataCallback<PurchasableReceipt> callback) {
        if (callback == null) {
            Logger.w(TAG, "requestPurchase() failed : callback is null");
            return;
        }

        if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker",
                    3, "requestPurchase() failed : activity is null"));
            return;
        }

        // StringUtil.isEmpty rejects the product id before the adapter is examined, so an empty id
        // reports code 3 even when the adapter is null.
        if (StringUtil.isEmpty(productId)) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker",
                    3, "requestPurchase() failed : gamebaseProductId is empty"));
            return;
        }

        if (adapter != null) {
            adapter.requestPurchaseWithPayload(activity, productId, payload, callback);
        } else {
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker",
                    1));
        }
    }

    /**
     * Same order of checks as the console query, forwarding to requestItemListPurchasable.
     */
    public static void queryPurchasableItemList(GamebaseToastIap adapter, Activity activity, final GamebaseDataCallback<List<PurchasableItem>> callback) {
        if (callback == null) {
            Logger.w(TAG, "requestItemListPurchasable() failed : callback is null");
            return;
        }

        if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker",
                    3, "requestItemListPurchasable() failed : activity is null"));
            return;
        }

        if (adapter != null) {
            adapter.requestItemListPurchasable(activity, callback);
        } else {
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker",
                    1));
        }
    }

    /**
     * Same order of checks, forwarding to requestItemListOfNotConsumed; the callback receives
     * receipts rather than items.
     */
    public static void queryNotConsumedItemList(GamebaseToastIap adapter, Activity activity, final GamebaseDataCallback<List<PurchasableReceipt>> callback) {
        if (callback == null) {
            Logger.w(TAG, "requestItemListOfNotConsumed() failed : callback is null");
            return;
        }

        if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker",
                    3, "requestItemListOfNotConsumed() failed : activity is null"));
            return;
        }

        if (adapter != null) {
            adapter.requestItemListOfNotConsumed(activity, callback);
        } else {
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker",
                    1));
        }
    }

    /**
     * Same order of checks, forwarding to requestRetryTransaction.
     */
    public static void retryTransaction(GamebaseToastIap adapter, Activity activity, final GamebaseDataCallback<PurchasableRetryTransactionResult> callback) {
        if (callback == null) {
            Logger.w(TAG, "requestRetryTransaction() failed : callback is null");
            return;
        }

        if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker",
                    3, "requestRetryTransaction() failed : activity is null"));
            return;
        }

        if (adapter != null) {
            adapter.requestRetryTransaction(activity, callback);
        } else {
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker",
                    1));
        }
    }

    /**
     * Shares the "requestPurchase()" wording of purchaseItem in its log and error messages, so the
     * text alone does not show which entry point failed.
     */
    public static void purchaseItemBySeq(GamebaseToastIap adapter, Activity activity, long seq, final GamebaseDataCallback<PurchasableReceipt> callback) {
        if (callback == null) {
            Logger.w(TAG, "requestPurchase() failed : callback is null");
            return;
        }

        if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker",
                    3, "requestPurchase() failed : activity is null"));
            return;
        }

        // Only sequences of 1 or more pass: 0 or -5 yield code 3, while 1 reaches the adapter.
        if (seq < 1) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker",
                    3, "requestPurchase() failed : itemSeq < 1"));
            return;
        }

        if (adapter != null) {
            adapter.requestPurchase(activity, seq, callback);
        } else {
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker",
                    1));
        }
    }

    /**
     * Same order of checks, forwarding to requestActivatedPurchases.
     */
    public static void queryActivatedPurchases(GamebaseToastIap adapter, Activity activity, final GamebaseDataCallback<List<PurchasableReceipt>> callback) {
        if (callback == null) {
            Logger.w(TAG, "requestActivatedPurchases() failed : callback is null");
            return;
        }

        if (activity == null) {
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker",
                    3, "requestActivatedPurchases() failed : activity is null"));
            return;
        }

        if (adapter != null) {
            adapter.requestActivatedPurchases(activity, callback);
        } else {
            callback.onCallback(null, GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIapNullChecker",
                    1));
        }
    }
}
