/*
 * Tracks a game user's profile and level and reports them, level-ups and completed purchases to
 * the server through GamebaseContext. initialize must run first to build the BaseInfo that every
 * request carries, and onTokenResult then fills in the user id and token. Each send method fails
 * early, passing an error to its default callback, if either step is missing. Server replies come
 * back through callback objects, and registered listeners are told of results according to the
 * listener sub-interface they implement.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.websocket.RequestInfo
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.core.LanguageBase
import com.pridalio.android.gamebase.callback.PurchaseCallback
import com.pridalio.android.gamebase.callback.ReceiptCallback
import com.pridalio.android.gamebase.tracking.listener.LevelUpListener
import com.pridalio.android.gamebase.tracking.listener.MismatchListener
import com.pridalio.android.gamebase.tracking.listener.PaymentListener
import com.pridalio.android.gamebase.tracking.listener.PurchaseListener
import com.pridalio.android.gamebase.tracking.listener.UserDataListener
import com.pridalio.android.gamebase.tracking.listener.UserLevelListener
import com.pridalio.android.gamebase.tracking.request.BaseInfo
import com.pridalio.android.gamebase.tracking.request.CompletePurchaseRequest
import com.pridalio.android.gamebase.tracking.request.SetGameUserDataRequest
import com.pridalio.android.gamebase.tracking.request.SetLevelUpDataRequest
import com.pridalio.android.gamebase.k.callback.TokenCallback
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.network.ApiRequest
import com.pridalio.android.gamebase.network.ResponseCallback
import com.pridalio.android.gamebase.network.WebSocketResponse
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

internal class UserLevelTracker(private val gamebaseWebSocket: GamebaseContext) : LanguageBase(), TokenCallback, PurchaseCallback, ReceiptCallback {

    /**
     * Default callbacks, exposed as plain Java fields; the send methods hand early failures
     * straight to them, and PurchaseCompleteCallback also routes server replies through
     * sendPurchaseCompleteCallback.
     */
    @JvmField
    val setGameUserDataCallback: BaseLevelCallback = SetGameUserDataCallback()
    @JvmField
    val setLevelUpDataCallback: BaseLevelCallback = SetLevelUpDataCallback()
    @JvmField
    val sendPurchaseCompleteCallback: BaseLevelCallback = SendPurchaseCompleteCallback()

    private lateinit var baseInfo: BaseInfo

    /**
     * initialized guards the lateinit baseInfo, and every path that reads baseInfo checks it
     * first. gameUserDataSet records whether gameUserData holds a first value yet, so the first
     * setGameUserData or setLevelUpData stores a new object and later calls change it in place.
     */
    private val initialized = AtomicBoolean(false)
    private val gameUserDataSet = AtomicBoolean(false)
    /**
     * A copy-on-write set: adding a listener that is already present has no effect, and changes
     * made while listeners are being notified do not disturb the loop in progress.
     */
    private val listeners = CopyOnWriteArraySet<UserLevelListener>()

    internal var gameUserData: GameUserData? = null
        private set

    /**
     * Calling this again is allowed: after a debug log, baseInfo is replaced by a new one built
     * from the configuration, so anything onTokenResult set on the previous BaseInfo stays on the
     * old object.
     */
    fun initialize(configuration: GamebaseConfiguration) {
        val appId = configuration.getAppId()
        val appVersion = configuration.getAppVersion()
        val serverApiVersion = configuration.getServerApiVersion()

        if (!initialized.compareAndSet(false, true)) {
            Logger.d("GamebaseAnalytics", "GamebaseAnalytics was already initialized. Initialize again.")
        }

        baseInfo = BaseInfo(appId, appVersion, serverApiVersion)
    }

    /**
     * 게임 유저 정보를 전달해주는 메소드.
     *
     * @param userData [GameUserData]
     */
    fun setGameUserData(userData: GameUserData) {
        Logger.d("GamebaseAnalytics", "setGameUserData called.")

        // 에러 체크는 API 호출 시에 검증한다.
        if (!initialized.get()) {
            // Error code 1 is used when initialize has not run, and code 2 when no user id has
            // arrived from onTokenResult. Both go only to the logging default callback, so no
            // listeners are notified.
            val e = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", 1)
            setGameUserDataCallback.onRequestComplete(null, e)
            return
        }

        // Only a null user id stops the call here; an empty one passes.
        val userId = baseInfo.getUserId()
        if (userId == null) {
            val e = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", 2)
            setGameUserDataCallback.onRequestComplete(null, e)
            return
        }

        mergeGameUserData(userData)
        // The !! holds because mergeGameUserData has just stored a value.
        val request = SetGameUserDataRequest(this.gameUserData!!, baseInfo)
        requestWithCallback(request, UserLevelFailureListener(this))
    }

    /**
     * The first call after a reset keeps the caller's object itself, not a copy; later calls merge
     * the new data into that stored object.
     */
    private fun mergeGameUserData(gameUserData: GameUserData) {
        if (!gameUserDataSet.getAndSet(true)) {
            this.gameUserData = gameUserData
        } else {
            this.gameUserData!!.mergeWith(gameUserData)
        }
    }

    /**
     * Passes the request to GamebaseContext and forwards the request info, response and exception
     * to the given callback unchanged.
     */
    private fun requestWithCallback(request: ApiRequest, callback: ResponseCallback) {
        gamebaseWebSocket.request(request) { webSocket, response, e ->
            callback.onResult(webSocket, response, e)
        }
    }

    fun addListener(listener: UserLevelListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: UserLevelListener) {
        listeners.remove(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }

    /**
     * Ignored before initialize. When a user id is already known and the token's user id differs,
     * the stored game user data and its flag are cleared, and MismatchListeners get a message such
     * as "b != a", with the new id first. The new id, token, provider and player id are then
     * stored. A null or empty stored id skips the check, so a first login never counts as a
     * mismatch.
     */
    override fun onTokenResult(authToken: AuthToken, provider: String?, playerId: String?) {
        if (!initialized.get()) {
            return
        }

        val userId = baseInfo.getUserId()
        if (!userId.isNullOrEmpty() && authToken.getUserId() != baseInfo.getUserId()) {
            gameUserData = null
            gameUserDataSet.set(false)
            notifyMismatchListeners(authToken.getUserId() + " != " + baseInfo.getUserId())
        }

        baseInfo.setUserId(authToken.getUserId())
        baseInfo.setAccessToken(authToken.getAccessToken())
        baseInfo.setProvider(provider)
        baseInfo.setPlayerId(playerId)
    }

    /**
     * 레벨업 정보를 전달해주는 메소드.
     *
     * @param levelUpData [LevelUpData]
     */
    fun setLevelUpData(levelUpData: LevelUpData) {
        Logger.d("GamebaseAnalytics", "setLevelUpData called.")

        // 에러 체크는 API 호출 시에 검증한다.
        if (!initialized.get()) {
            val e = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", 1)
            setLevelUpDataCallback.onRequestComplete(null, e)
            return
        }

        val userId = baseInfo.getUserId()
        if (userId == null) {
            val e = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", 2)
            setLevelUpDataCallback.onRequestComplete(null, e)
            return
        }

        // Updates only the level, creating game user data that holds just this level if none
        // exists yet, so the request below always has data to send.
        updateUserLevel(levelUpData)
        val request = SetLevelUpDataRequest(levelUpData, this.gameUserData!!, baseInfo)
        requestWithCallback(request, LevelUpFailureListener(this, levelUpData))
    }

    private fun updateUserLevel(levelUpData: LevelUpData) {
        if (!gameUserDataSet.getAndSet(true)) {
            gameUserData = GameUserData(levelUpData.userLevel)
        } else {
            gameUserData!!.userLevel = levelUpData.userLevel
        }
    }

    /**
     * Unlike the other send methods, the request goes out even when no game user data was ever
     * set, with gameUserData passed as null. Early failures reach only the logging callback, so
     * PaymentListeners hear about a payment only after a server reply.
     */
    fun completePurchase(storeCode: String?, paymentSeq: String) {
        Logger.d("GamebaseAnalytics", "completePurchase called.($storeCode)")

        // 에러 체크는 API 호출 시에 검증한다.
        if (!initialized.get()) {
            val e = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", 1)
            sendPurchaseCompleteCallback.onRequestComplete(null, e)
            return
        }

        val userId = baseInfo.getUserId()
        if (userId == null) {
            val e = GamebaseError.newError("com.pridalio.android.gamebase.GamebaseAnalytics", 2)
            sendPurchaseCompleteCallback.onRequestComplete(null, e)
            return
        }

        val request = CompletePurchaseRequest(paymentSeq, this.gameUserData, baseInfo)
        requestWithCallback(request, PurchaseCompleteCallback(this, paymentSeq))
    }

    /**
     * filterIsInstance picks out the listeners that implement each sub-interface, so a listener
     * implementing several is called by each matching notify method, and listeners of other kinds
     * are skipped.
     */
    private fun notifyMismatchListeners(message: String) {
        for (listener in listeners.filterIsInstance<MismatchListener>()) {
            listener.onMismatch(message)
        }
    }

    private fun notifyPurchaseListeners(productId: String?, storeCode: String?, orderedMillis: Long?, iapGamebaseTransactionKey: String?,
                                        storeMetaData: String?, receipt: PurchasableReceipt?, userLevel: Int?, e: GamebaseException?) {
        for (listener in listeners.filterIsInstance<PurchaseListener>()) {
            listener.onPurchase(productId, storeCode, orderedMillis, iapGamebaseTransactionKey, storeMetaData, receipt, userLevel, e)
        }
    }

    private fun notifyLevelUpListeners(userLevel: Int?, levelUpData: LevelUpData?, e: GamebaseException?) {
        for (listener in listeners.filterIsInstance<LevelUpListener>()) {
            listener.onLevelUp(userLevel, levelUpData, e)
        }
    }

    private fun notifyUserDataListeners(userLevel: Int?, gameUserData: GameUserData?, e: GamebaseException?) {
        for (listener in listeners.filterIsInstance<UserDataListener>()) {
            listener.onUserData(userLevel, gameUserData, e)
        }
    }

    private fun notifyPaymentListeners(userLevel: Int?, paymentSequence: String?, e: GamebaseException?) {
        for (listener in listeners.filterIsInstance<PaymentListener>()) {
            listener.onPayment(userLevel, paymentSequence, e)
        }
    }

    /**
     * PurchaseListeners are told first, with the current level or null. The purchase is reported
     * to the server only for a success that carries both a store code and a receipt; for example,
     * a receipt with a null store code is passed to listeners but not sent.
     */
    override fun onPurchaseResult(productId: String?, storeCode: String?, orderedMillis: Long?, iapGamebaseTransactionKey: String?,
                                  storeMetaData: String?, purchasableReceipt: PurchasableReceipt?, e: GamebaseException?) {
        val gameUserData = this.gameUserData
        notifyPurchaseListeners(productId, storeCode, orderedMillis, iapGamebaseTransactionKey, storeMetaData, purchasableReceipt, gameUserData?.userLevel, e)

        if (storeCode != null && purchasableReceipt != null && e == null) {
            val paymentSeq = purchasableReceipt.paymentSeq
            completePurchase(storeCode, paymentSeq)
        }
    }

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        // 사용 안 함
    }

    /**
     * Here the purchase is always reported, even when storeCode is null.
     */
    override fun onPurchaseSuccess(storeCode: String?, purchasableReceipt: PurchasableReceipt) {
        val paymentSeq = purchasableReceipt.paymentSeq
        completePurchase(storeCode, paymentSeq)
    }

    /**
     * Adapts the three-argument ResponseCallback to the two-argument onRequestComplete, dropping
     * the request info.
     */
    internal abstract class BaseLevelCallback : ResponseCallback {
        override fun onResult(webSocket: RequestInfo, response: WebSocketResponse?, e: GamebaseException?) {
            onRequestComplete(response, e)
        }

        abstract fun onRequestComplete(response: WebSocketResponse?, e: GamebaseException?)
    }

    /**
     * Static entry points that let other classes read gameUserData and reach the private notify
     * methods; PurchaseCompleteCallback uses readGameUserData and dispatchPaymentNotification.
     */
    companion object {
        fun readGameUserData(tracker: UserLevelTracker): GameUserData? = tracker.gameUserData

        fun dispatchUserDataNotification(tracker: UserLevelTracker, userLevel: Int?, gameUserData: GameUserData?, e: GamebaseException?) {
            tracker.notifyUserDataListeners(userLevel, gameUserData, e)
        }

        fun dispatchLevelUpNotification(tracker: UserLevelTracker, userLevel: Int?, levelUpData: LevelUpData?, e: GamebaseException?) {
            tracker.notifyLevelUpListeners(userLevel, levelUpData, e)
        }

        fun dispatchPaymentNotification(tracker: UserLevelTracker, userLevel: Int?, paymentSequence: String?, e: GamebaseException?) {
            tracker.notifyPaymentListeners(userLevel, paymentSequence, e)
        }
    }
}
