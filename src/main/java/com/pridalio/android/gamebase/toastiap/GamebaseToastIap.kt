/*
 * Runs in-app purchases for a logged-in Gamebase user by combining the server's product catalog,
 * reached through client, with store-side item and receipt queries made through purchasable. Each
 * public request first checks that a user ID is set. It then wraps the callback-based server and
 * store calls in suspendCoroutine so they can be awaited inside GamebaseScope coroutines, and
 * starts store work on Dispatchers.Main. Results go both to the caller's callback and to
 * registered listeners, which are chosen by interface type. The shared state is storeCode, which
 * configuration, setStoreCode or onData can change, the purchasable created once at construction,
 * and the listener set.
 */
package com.pridalio.android.gamebase.toastiap

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseContext
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.ComponentRegistry
import com.pridalio.android.gamebase.StabilityLogHelper.logInternalReport as sendStabilityLog
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.InternalException
import com.pridalio.android.gamebase.base.coroutine.CoroutineLauncher as GamebaseScope
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.GamebaseToastIapConfiguration
import com.pridalio.android.gamebase.base.purchase.GamebaseToastPurchasable
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult
import com.pridalio.android.gamebase.base.purchase.PurchaseProvider
import com.pridalio.android.gamebase.core.LanguageBase
import com.pridalio.android.gamebase.callback.invokeCallback
import com.pridalio.android.gamebase.callback.BaseCallback
import com.pridalio.android.gamebase.callback.JsonCallback
import com.pridalio.android.gamebase.callback.PurchaseCallback
import com.pridalio.android.gamebase.callback.ReceiptCallback
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import com.pridalio.android.gamebase.internal.listeners.DataCallback
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoStoreCodeChangedResult
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.request.GetProductsRequest
import com.pridalio.android.gamebase.request.GetProductWithGamebaseProductIdRequest
import com.pridalio.android.gamebase.request.GetProductsWithMarketItemIdRequest
import com.pridalio.android.gamebase.base.data.DataOutcome
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import java.util.concurrent.CopyOnWriteArraySet

class GamebaseToastIap(
    @Suppress("UNUSED_PARAMETER") activity: Activity,
    private val client: GamebaseContext?,
    internal val configuration: GamebaseToastIapConfiguration,
) : LanguageBase(), DataCallback {
    /**
     * Every request reads this at call time through getStoreCode, so a purchase callback reports
     * the code that is current when it fires, not the code from when the purchase began.
     */
    internal var storeCode = configuration.storeCode
    /**
     * A copy-on-write set lets the notify loops iterate while other threads add or remove
     * listeners, and adding an equal listener twice keeps a single entry.
     */
    private val listeners = CopyOnWriteArraySet<BaseCallback>()
    /**
     * Stays null when creation fails, and the purchase paths report that as
     * purchasableNotAvailableError.
     */
    internal var purchasable: GamebaseToastPurchasable? = null

    init {
        Logger.d("GamebaseToastIap", "GamebaseToastIap.init($configuration)")
        // Only InternalException is caught, so any other exception type escapes the constructor.
        try {
            purchasable = PurchaseProvider.newToastPurchasable()
            purchasable?.init(configuration) // 초기화
        } catch (e: InternalException) {
            // 초기화를 하지 못했기 때문에 구매(purchase) 불가
        }
    }

    fun removeListener(listener: BaseCallback) {
        listeners.remove(listener)
    }

    fun addListener(listener: BaseCallback) {
        listeners.add(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }

    fun setStoreCode(storeCode: String) {
        this.storeCode = storeCode
    }

    fun getStoreCode(): String {
        return storeCode
    }

    /**
     * A new object is built on every call, so it always reflects the current login and device
     * info. The userMetaData key appears only when a user level tracker is registered and its
     * gameUserData is non-null.
     */
    private fun buildUserInfo(): JSONObject {
        val userInfo = JSONObject()
        userInfo.put("userId", Gamebase.getUserID())
        userInfo.put("idPCode", Gamebase.getLastLoggedInProvider())
        userInfo.put("appId", GamebaseSystemInfo.getInstance().appId)
        userInfo.put("clientVersion", GamebaseSystemInfo.getInstance().appVersion)
        userInfo.put("deviceModel", GamebaseSystemInfo.getInstance().deviceModel)
        userInfo.put("osCode", GamebaseSystemInfo.getInstance().osCodeForGamebaseServer)
        userInfo.put("usimCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfUSIM)
        userInfo.put("deviceCountryCode", GamebaseSystemInfo.getInstance().countryCodeOfDevice)

        val userLevelTracker = ComponentRegistry.getInstance().getUserLevelTracker()
        if (userLevelTracker != null) {
            val userMetaData = userLevelTracker.gameUserData
            if (userMetaData != null) {
                userInfo.put("userMetaData", userMetaData.toMap())
            }
        }
        return userInfo
    }

    /**
     * Returns null when a user ID is present. Callers pass the result to Gamebase.isSuccess and
     * stop with this code-2 error when it is not a success.
     */
    private fun checkLogin(): GamebaseException? {
        if (!isLoggedIn()) {
            Logger.w("GamebaseToastIap", "Not logged in.")
            return GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIap", 2)
        }
        return null
    }

    /**
     * Unlike requestItemListAtIAPConsole, this notifies JsonCallback listeners with the init
     * settings on every outcome, failures included, and does so before the caller's callback runs.
     */
    fun requestItemListPurchasable(
        activity: Activity,
        callback: GamebaseDataCallback<List<PurchasableItem>?>,
    ): Job =
        requestItemListPurchasableInternal(activity, "requestItemListPurchasable", RequestItemType.ONLY_VALID) {
            data,
            exception,
            ->
            notifyInitSettingsListeners(configuration.appKey, configuration.toPurchaseInitSettings(), exception)
            callback.onCallback(data, exception)
        }

    /**
     * Uses the same server-and-store merge but with RequestItemType.ALL, and sends no
     * init-settings notification.
     */
    fun requestItemListAtIAPConsole(
        activity: Activity,
        callback: GamebaseDataCallback<List<PurchasableItem>?>,
    ): Job =
        requestItemListPurchasableInternal(activity, "requestItemListAtIAPConsole", RequestItemType.ALL) {
            data,
            exception,
            ->
            callback.onCallback(data, exception)
        }

    /**
     * The login check runs inside the launched coroutine. The store purchase is started on the
     * main dispatcher, and PurchaseCallback listeners hear the result before the caller's callback
     * does. This path sends itemSeq, with no product ID or payload.
     */
    fun requestPurchase(
        activity: Activity,
        itemSeq: Long,
        callback: GamebaseDataCallback<PurchasableReceipt?>,
    ): Job =
        GamebaseScope
            .launch("GamebaseToastIap.requestPurchase") {
                val error = checkLogin()
                if (!Gamebase.isSuccess(error)) {
                    invokeCallback(callback, null, error)
                    return@launch
                }

                withContext(Dispatchers.Main) {
                    // A local copy lets the compiler smart-cast the mutable property to non-null.
                    val purchasable = purchasable
                    if (purchasable == null) {
                        val exception = ToastIapHelper.purchasableNotAvailableError()
                        notifyPurchaseListeners(configuration.appKey, getStoreCode(), itemSeq, null, null, null, exception)
                        invokeCallback(callback, null, exception)
                        return@withContext
                    }
                    purchasable.purchase(activity, getStoreCode(), itemSeq, buildUserInfo()) { receipt, exception ->
                        notifyPurchaseListeners(configuration.appKey, getStoreCode(), itemSeq, null, null, receipt, exception)
                        invokeCallback(callback, receipt, exception)
                    }
                }
            }

    /**
     * Resolves gamebaseProductId to a market item ID through the server first, then starts the
     * purchase with that ID and the payload. Listeners receive a null itemSeq together with the
     * product ID and payload.
     */
    fun requestPurchaseWithPayload(
        activity: Activity,
        gamebaseProductId: String,
        payload: String?,
        callback: GamebaseDataCallback<PurchasableReceipt?>,
    ): Job =
        GamebaseScope
            .launch("GamebaseToastIap.requestPurchase") {
                var error = checkLogin()
                if (!Gamebase.isSuccess(error)) {
                    invokeCallback(callback, null, error)
                    return@launch
                }

                // Suspends until the server callback resumes the continuation. A missing client
                // comes back here as an error, not as an exception.
                val productResult = requestProductSuspendedFor(gamebaseProductId)
                if (!Gamebase.isSuccess(productResult.error)) {
                    invokeCallback(callback, null, productResult.error)
                    return@launch
                }

                // If the server reports success but carries no product, the !! throws and the
                // catch below reports it as error 4999 to the listeners and the callback.
                try {
                    val product = productResult.data!!
                    // The property is checked here and read again with ?. inside the main context,
                    // because it is a var.
                    if (purchasable != null) {
                        withContext(Dispatchers.Main) {
                            purchasable?.purchase(
                                activity,
                                getStoreCode(),
                                product.marketItemId,
                                gamebaseProductId,
                                buildUserInfo(),
                                payload,
                            ) { receipt, exception ->
                                notifyPurchaseListeners(configuration.appKey, getStoreCode(), null, gamebaseProductId, payload, receipt, exception)
                                invokeCallback(callback, receipt, exception)
                            }
                        }
                    } else {
                        // Both the listeners and the callback are told the purchase could not
                        // start.
                        notifyPurchaseListeners(
                            configuration.appKey,
                            getStoreCode(),
                            null,
                            gamebaseProductId,
                            payload,
                            null,
                            ToastIapHelper.purchasableNotAvailableError(),
                        )
                        invokeCallback(callback, null, ToastIapHelper.purchasableNotAvailableError())
                    }
                } catch (e: Exception) {
                    error = GamebaseError.newError("com.pridalio.android.gamebase.toastiap.GamebaseToastIap", 4999, e)
                    notifyPurchaseListeners(configuration.appKey, getStoreCode(), null, gamebaseProductId, payload, null, error)
                    invokeCallback(callback, null, error)
                }
            }

    /**
     * storeCode and purchasable are read when this is called and then passed on as fixed
     * arguments.
     */
    fun requestActivatedPurchases(
        activity: Activity,
        callback: GamebaseDataCallback<List<PurchasableReceipt>?>,
    ) {
        requestActivatedPurchasesInternal(activity, storeCode, purchasable, "GamebaseToastIap.requestActivatedPurchases") {
            data,
            exception,
            ->
            invokeCallback(callback, data, exception)
        }
    }

    fun requestItemListOfNotConsumed(
        activity: Activity,
        callback: GamebaseDataCallback<List<PurchasableReceipt>?>,
    ) {
        requestItemListOfNotConsumedInternal(activity, storeCode, purchasable, "GamebaseToastIap.requestItemListOfNotConsumed") {
            data,
            exception,
            ->
            invokeCallback(callback, data, exception)
        }
    }

    fun requestRetryTransaction(
        activity: Activity,
        callback: GamebaseDataCallback<PurchasableRetryTransactionResult?>,
    ) {
        requestItemListOfNotConsumedInternal(activity, storeCode, purchasable, "GamebaseToastIap.requestRetryTransaction") {
            _,
            exception,
            ->
            if (Gamebase.isSuccess(exception)) {
                val result = PurchasableRetryTransactionResult()
                result.successList = emptyList()
                result.failList = emptyList()
                invokeCallback(callback, result, null)
            } else {
                invokeCallback(callback, null, exception)
            }
        }
    }

    /**
     * Launching-info updates are ignored.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) = Unit

    /**
     * Only store-code change notifications are acted on, and any other data type is dropped
     * without effect.
     */
    override fun <T> onData(data: T?) {
        if (data is GamebaseSystemInfoStoreCodeChangedResult) {
            val info = data as GamebaseSystemInfoStoreCodeChangedResult
            storeCode = info.newStoreCode
        }
    }

    /**
     * Passed to GamebaseProductsCallback and SuspendIAPRequestProductDetailsCallback, and their
     * code decides what each value keeps.
     */
    enum class RequestItemType {
        ONLY_VALID,
        ALL,
    }

    /**
     * filterIsInstance picks listeners by interface, so one listener that implements several
     * callback types receives each kind of event it supports.
     */
    private fun notifyInitSettingsListeners(appKey: String?, settings: JSONObject?, exception: GamebaseException?) {
        listeners.filterIsInstance<JsonCallback>().forEach { listener ->
            listener.onInitSettings(appKey, settings, exception)
        }
    }

    private fun notifyPurchaseSuccessListeners(appKey: String?, receipt: PurchasableReceipt?, exception: GamebaseException?) {
        if (Gamebase.isSuccess(exception)) {
            listeners.filterIsInstance<ReceiptCallback>().forEach { listener ->
                receipt?.let { listener.onPurchaseSuccess(getStoreCode(), it) }
            }
        }
    }

    /**
     * All arguments are forwarded as they are. Null fields mark values that do not apply to a
     * purchase path, such as itemSeq for payload purchases.
     */
    private fun notifyPurchaseListeners(
        appKey: String?,
        storeCode: String?,
        itemSeq: Long?,
        gamebaseProductId: String?,
        payload: String?,
        receipt: PurchasableReceipt?,
        exception: GamebaseException?,
    ) {
        listeners.filterIsInstance<PurchaseCallback>().forEach { listener ->
            listener.onPurchaseResult(appKey, storeCode, itemSeq, gamebaseProductId, payload, receipt, exception)
        }
    }

    /**
     * The login check runs synchronously on the caller's thread, so on failure the callback runs
     * there before any coroutine starts. On success the store query starts on Main, and the result
     * is handed to a new coroutine because getValidData may suspend for server lookups.
     */
    private fun requestItemListOfNotConsumedInternal(
        activity: Activity?,
        storeCode: String?,
        purchasable: GamebaseToastPurchasable?,
        tag: String,
        callback: GamebaseDataCallback<List<PurchasableReceipt>?>?,
    ) {
        val error = checkLogin()
        if (!Gamebase.isSuccess(error)) {
            callback?.onCallback(null, error)
            return
        }

        GamebaseScope.launch(tag, Dispatchers.Main) {
            purchasable?.requestConsumablePurchases(activity, storeCode) { listData, exception ->
                GamebaseScope.launch(tag) {
                    callback?.onCallback(listData.getValidData(storeCode), exception)
                }
            }
        }
    }

    /**
     * Apart from the login check, this also rejects a null activity with invalidActivityError
     * before any coroutine is launched.
     */
    private fun requestActivatedPurchasesInternal(
        activity: Activity?,
        storeCode: String?,
        purchasable: GamebaseToastPurchasable?,
        tag: String,
        callback: GamebaseDataCallback<List<PurchasableReceipt>?>?,
    ) {
        val error = checkLogin()
        if (!Gamebase.isSuccess(error)) {
            callback?.onCallback(null, error)
            return
        }

        if (activity == null) {
            callback?.onCallback(null, ToastIapHelper.invalidActivityError())
            return
        }

        GamebaseScope.launch(tag, Dispatchers.Main) {
            purchasable?.requestActivatedPurchases(activity, storeCode) { listData, exception ->
                GamebaseScope.launch(tag) {
                    callback?.onCallback(listData.getValidData(storeCode), exception)
                }
            }
        }
    }

    /**
     * The tag is prefixed with the class name for the coroutine label. The server catalog and the
     * store item details are requested concurrently, and the server result is awaited first, so
     * when both fail the server error is the one reported.
     */
    private fun requestItemListPurchasableInternal(
        activity: Activity,
        tag: String,
        type: RequestItemType,
        callback: GamebaseDataCallback<List<PurchasableItem>?>,
    ): Job =
        GamebaseScope.launch("GamebaseToastIap.$tag") {
            val error = checkLogin()
            if (!Gamebase.isSuccess(error)) {
                invokeCallback(callback, null, error)
                return@launch
            }

            // Both calls are started before either is awaited, so their network waits overlap.
            val requestProductsDeferred = async { requestProductsServer(type) }
            val requestItemsDeferred = async { requestItemListSuspended(activity, type) }

            val productResult = requestProductsDeferred.await()
            if (!Gamebase.isSuccess(productResult.error)) {
                invokeCallback(callback, null, productResult.error)
                return@launch
            }

            val itemListResult = requestItemsDeferred.await()
            if (!Gamebase.isSuccess(itemListResult.error)) {
                invokeCallback(callback, null, itemListResult.error)
                return@launch
            }

            // The server list drives the order, and each product is paired with the first store
            // item that has the same marketItemId. For example, with server products A(m1, active)
            // and B(m2) and store items [m1 inactive], the result is one item. It carries A's
            // gamebaseProductId and name, and isActive is false && true, which is false. B is
            // dropped because the store has no m2.
            val itemList =
                productResult.data?.let {
                    it.mapNotNull { product ->
                        itemListResult.data
                            ?.firstOrNull { item -> item.marketItemId == product.marketItemId }
                            ?.let { item -> convertItem(item) }
                            ?.also { item ->
                                item.gamebaseProductId = product.gamebaseProductId
                                item.itemName = product.gamebaseProductName
                                item.isActive = item.isActive && product.isActive
                            }
                    }
                }

            // A null server list yields an empty list, not null.
            invokeCallback(callback, itemList ?: emptyList<PurchasableItem>(), null)
        }

    /**
     * PurchasableItem.from works on the item's string form and can return null, and mapNotNull
     * above then drops that product.
     */
    private fun convertItem(item: PurchasableItem): PurchasableItem? {
        val converted = PurchasableItem.from(item.toString())
        return converted
    }

    // Amazon receipts may lack the Gamebase product id; it is looked up by market item id.
    private suspend fun List<PurchasableReceipt>?.getValidData(storeCode: String?): List<PurchasableReceipt>? {
        // A null input list passes through as null, so callers get null data alongside whatever
        // exception the store returned.
        if (this == null) {
            return null
        }
        // Receipts are changed in place and returned in the same order. Only an AMAZON receipt
        // with an empty gamebaseProductId triggers a lookup, and each lookup runs one after
        // another. A failed, null or empty lookup is logged and leaves that receipt's product ID
        // empty. Otherwise the first returned product's ID is used, and an empty userId is filled
        // from the current login.
        return map {
            if (needsGamebaseProductId(storeCode, it.gamebaseProductId)) {
                if (it.userId.isNullOrEmpty()) {
                    it.userId = Gamebase.getUserID()
                }
                val result = suspendProductsWithMarketItemIdRequest(it.marketItemId)
                if (!Gamebase.isSuccess(result.error)) {
                    sendStabilityLog("List<PurchasableReceipt>?.getValidData", null, result.error)
                } else if (result.data == null) {
                    sendStabilityLog(
                        "List<PurchasableReceipt>?.getValidData",
                        "'suspendProductsWithMarketItemIdRequest' succeeded. But result.data is null!",
                    )
                } else if (result.data!!.isEmpty()) {
                    sendStabilityLog(
                        "List<PurchasableReceipt>?.getValidData",
                        "'suspendProductsWithMarketItemIdRequest' succeeded. But result.data is empty!",
                    )
                } else {
                    it.gamebaseProductId = result.data!![0].gamebaseProductId
                }
            }
            it
        }
    }

    /**
     * Turns the callback-based server request into a suspend call. A missing client resumes
     * immediately with clientNotAvailableError, and otherwise GamebaseProductsCallback must resume
     * cont, since a Kotlin continuation may be resumed only once.
     */
    private suspend fun requestProductsServer(type: RequestItemType): DataOutcome<List<GamebaseProduct>?, GamebaseException?> =
        suspendCoroutine { cont ->
            val request = GetProductsRequest()
            val ctx = client
            if (ctx == null) {
                cont.resume(DataOutcome(null, ToastIapHelper.clientNotAvailableError()))
            } else {
                ctx.sendRequest(request, GamebaseProductsCallback(type, cont, request))
            }
        }

    /**
     * Same bridge for a single product looked up by Gamebase product ID, resumed by
     * GamebaseProductCallback.
     */
    private suspend fun requestProductSuspendedFor(gamebaseProductId: String): DataOutcome<GamebaseProduct?, GamebaseException?> =
        suspendCoroutine { cont ->
            val request = GetProductWithGamebaseProductIdRequest(gamebaseProductId)
            val ctx = client
            if (ctx == null) {
                cont.resume(DataOutcome(null, ToastIapHelper.clientNotAvailableError()))
            } else {
                ctx.sendRequest(request, GamebaseProductCallback(gamebaseProductId, cont, request))
            }
        }

    /**
     * Same bridge for products matched by market item ID. getValidData uses it to fill in missing
     * product IDs.
     */
    private suspend fun suspendProductsWithMarketItemIdRequest(
        marketItemId: String,
    ): DataOutcome<List<GamebaseProduct>?, GamebaseException?> =
        suspendCoroutine { cont ->
            val request = GetProductsWithMarketItemIdRequest(marketItemId)
            val ctx = client
            if (ctx == null) {
                cont.resume(DataOutcome(null, ToastIapHelper.clientNotAvailableError()))
            } else {
                ctx.sendRequest(request, GamebaseProductsWithMarketItemIdCallback(marketItemId, cont, request))
            }
        }

    /**
     * Store-side counterpart of requestProductsServer. purchasable is read once, and a null value
     * resumes at once with purchasableNotAvailableError instead of suspending.
     */
    private suspend fun requestItemListSuspended(
        activity: Activity,
        type: RequestItemType,
    ): DataOutcome<List<PurchasableItem>?, GamebaseException?> =
        suspendCoroutine { cont ->
            val purchasable = purchasable
            if (purchasable == null) {
                cont.resume(DataOutcome(null, ToastIapHelper.purchasableNotAvailableError()))
            } else {
                purchasable.requestProductDetails(
                    activity,
                    getStoreCode(),
                    SuspendIAPRequestProductDetailsCallback(type, cont),
                )
            }
        }

    // The members the purchase helper blocks use.
    internal val userInfo: JSONObject
        get() = buildUserInfo()

    internal fun notifyPurchaseListenersFor(
        appKey: String?,
        storeCode: String?,
        itemSeq: Long?,
        purchaseTransactionId: String?,
        transactionId: String?,
        result: PurchasableReceipt?,
        error: GamebaseException?,
    ) = notifyPurchaseListeners(appKey, storeCode, itemSeq, purchaseTransactionId, transactionId, result, error)

    /**
     * Receipt listeners are notified only on success. A failed purchase reaches them only through
     * the purchase listeners.
     */
    internal fun notifyReceiptListenersFor(storeCode: String, receipt: PurchasableReceipt, error: GamebaseException?) {
        if (Gamebase.isSuccess(error)) {
            listeners.filterIsInstance<ReceiptCallback>().forEach { it.onPurchaseSuccess(storeCode, receipt) }
        }
    }

    /**
     * Lets code outside the class apply the same Amazon product-ID completion used by the receipt
     * queries.
     */
    internal suspend fun getValidDataFor(list: List<PurchasableReceipt>?, storeCode: String?) = list.getValidData(storeCode)

    /**
     * Exposes the server catalog request, which is not merged with store details.
     */
    internal suspend fun getItemListSuspended(type: RequestItemType) = requestProductsServer(type)

    /**
     * Exposes the store item-detail request for the current store code.
     */
    internal suspend fun getItemListWithActivitySuspended(activity: Activity, type: RequestItemType) =
        requestItemListSuspended(activity, type)

    companion object {
        // A null, empty or whitespace-only user ID all count as logged out.
        private fun isLoggedIn(): Boolean {
            val userID = Gamebase.getUserID()
            return !userID.isNullOrBlank()
        }

        // Broadcast entry point that works without an instance. When logged out it only emits a
        // purchaseUpdated event with empty data. An intent carrying INAPP_PURCHASE_DATA is
        // ignored, while a null intent continues. Otherwise the registered instance's purchasable,
        // if both exist, is handed to ToastIapHelper.handlePurchaseUpdated.
        fun onReceivedBroadcast(context: Context?, intent: Intent?) {
            if (!isLoggedIn()) {
                GamebaseEventHandlerManager.notifyAllHandlers(GamebaseEventMessage("purchaseUpdated", ""))
                return
            }
            if (intent != null && intent.hasExtra("INAPP_PURCHASE_DATA")) {
                return
            }
            Logger.d("GamebaseToastIap", "GamebaseToastIap.onReceivedBroadcast() : $intent")
            val iap = ComponentRegistry.getInstance().getToastIap()
            if (iap != null) {
                val purchasable = iap.purchasable
                if (purchasable != null) {
                    ToastIapHelper.handlePurchaseUpdated(iap, purchasable)
                }
            }
        }

        // ("AMAZON", null) and ("AMAZON", "") give true, ("AMAZON", "p1") gives false, and any
        // other store code gives false.
        private fun needsGamebaseProductId(storeCode: String?, gamebaseProductId: String?): Boolean =
            storeCode == "AMAZON" && gamebaseProductId.isNullOrEmpty()
    }

    /**
     * A server-side product record. isActive is combined with the store item's own flag when the
     * item lists are merged.
     */
    data class GamebaseProduct(
        val marketItemId: String?,
        val gamebaseProductId: String?,
        val gamebaseProductName: String?,
        val isActive: Boolean,
    ) : ValueObject() {
        /**
         * The string form is the JSON serialization, which the response types below also use.
         */
        override fun toString(): String = toJsonString()
    }

    /**
     * Wraps the single-product server reply.
     */
    data class GamebaseProductResponse(
        val product: GamebaseProduct?,
    ) : ValueObject() {
        override fun toString(): String = toJsonString()

        companion object {
            @JvmStatic
            fun fromJson(jsonString: String?): GamebaseProductResponse? {
                if (jsonString == null) {
                    return null
                }
                var response: GamebaseProductResponse? = null
                try {
                    response = ValueObject.fromJson(jsonString, GamebaseProductResponse::class.java)
                } catch (e: Exception) {
                    // unparsable JSON yields null
                }
                return response
            }
        }
    }

    /**
     * A catalog reply that keeps products and invalidProducts as separate lists.
     */
    data class GamebaseProductListResponse(
        val products: List<GamebaseProduct>?,
        val invalidProducts: List<GamebaseProduct>?,
    ) : ValueObject() {
        override fun toString(): String = toJsonString()

        companion object {
            @JvmStatic
            fun fromJson(jsonString: String?): GamebaseProductListResponse? {
                if (jsonString == null) {
                    return null
                }
                var response: GamebaseProductListResponse? = null
                try {
                    response = ValueObject.fromJson(jsonString, GamebaseProductListResponse::class.java)
                } catch (e: Exception) {
                    // unparsable JSON yields null
                }
                return response
            }
        }
    }

    /**
     * A reply to the market-item-ID lookup, which may list several products for one market item.
     */
    data class GamebaseProductWithMarketResponse(
        val products: List<GamebaseProduct>?,
    ) : ValueObject() {
        override fun toString(): String = toJsonString()

        companion object {
            @JvmStatic
            fun fromJson(jsonString: String?): GamebaseProductWithMarketResponse? {
                if (jsonString == null) {
                    return null
                }
                var response: GamebaseProductWithMarketResponse? = null
                try {
                    response = ValueObject.fromJson(jsonString, GamebaseProductWithMarketResponse::class.java)
                } catch (e: Exception) {
                    // unparsable JSON yields null
                }
                return response
            }
        }
    }
}

/**
 * Private aliases that name a DataOutcome's first value as data and its second as error within
 * this file.
 */
private val <A, B> DataOutcome<A, B>.data: A
    get() = first

private val <A, B> DataOutcome<A, B>.error: B
    get() = second
