/*
 * Sends API requests over one shared WebSocket client and routes each result back to its caller,
 * with a per-request timeout and delayed retries. request registers a daemon Timer under the
 * request's transaction id and then dispatches; onResponse either reschedules a failed request on
 * the scheduler or cancels that timer and calls the callback. The timers map is the shared record
 * of requests still awaiting a result. initialize must run before request or any retry, since it
 * creates the client and the scheduler. Server pushes are turned into ServerPushData and handed to
 * ServerPushRegistry.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.websocket.ConnectCallback;
import com.pridalio.android.gamebase.base.websocket.RequestInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.network.ApiRequest;
import com.pridalio.android.gamebase.network.ResponseCallback;
import com.pridalio.android.gamebase.network.WebSocketClient;
import com.pridalio.android.gamebase.network.WebSocketResponse;
import com.pridalio.android.gamebase.serverpush.ServerPushData;

import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GamebaseContext {
    WebSocketClient webSocket;
    /**
     * Pending requests keyed by transaction id; an entry lives from request until onResponse
     * removes it, and its Timer runs the timeout task if no response comes first.
     */
    final Map<String, Timer> timers = new ConcurrentHashMap<>();
    private ScheduledExecutorService scheduler;
    /**
     * Static, so it applies to every request; retries do not restart it, because they never go
     * through request.
     */
    private static long timeoutMillis = 10000L; // Default 10 seconds

    public boolean isConnected() {
        if (webSocket == null) {
            Logger.e("GamebaseWebSocket", "WebSocket instance is not initialized. Please initialize first.");
            return false;
        }
        return webSocket.isConnected();
    }

    // Private constructor for singleton pattern
    private GamebaseContext() {
    }

    // Static inner class for lazy-loaded singleton
    private static class SingletonHolder {
        /**
         * Created on the first getInstance call through JVM class initialization, which also makes
         * creation thread-safe without locking.
         */
        private static final GamebaseContext instance = new GamebaseContext();
    }

    // Get the singleton instance
    public static GamebaseContext getInstance() {
        return SingletonHolder.instance;
    }

    // Initialize the WebSocket
    public void initialize(String webSocketEndpoint, ScheduledExecutorService externalScheduler) {
        // Re-initializing disconnects and drops the old client, so a later connect targets the new
        // endpoint.
        if (webSocket != null) {
            webSocket.disconnect();
        }
        webSocket = new WebSocketClient.WebSocketClientBuilder()
                .setUrl(webSocketEndpoint)
                .build();
        scheduler = externalScheduler;
        // Without an external scheduler a 4-thread pool is created; in this class it only runs
        // delayed retries.
        if (scheduler == null) {
            scheduler = new ScheduledThreadPoolExecutor(4);
        }
    }
    private void executeRequest(ApiRequest req, ResponseCallback cb) {
        // Used only by retries: it sends again without registering a new timer, so the first
        // timeout still covers every retry.
        dispatchRequest(req, cb);
    }


    private void dispatchRequest(ApiRequest req, ResponseCallback cb) {
        // Every send reports back through onResponse with the original request and callback, and
        // onResponse decides between retry and delivery.
        webSocket.sendRequest(req, (info, message, exception) -> onResponse(req, cb, info, message, exception));
    }

    public void request(final ApiRequest req, final ResponseCallback cb) {
        Logger.d("GamebaseWebSocket", "request()");

        // For tracking timeout
        final Timer syncObj = new Timer(true);
        syncObj.schedule(new WebSocketTimeoutTask(this, req, cb), timeoutMillis);
        // Stored before dispatch so that even a fast response finds the entry, since onResponse
        // delivers only for ids still in the map.
        timers.put(req.getTransactionId(), syncObj);

        dispatchRequest(req, cb);
    }

    public void sendRequest(final ApiRequest req, final ResponseCallback cb) {
        // sendRequest and execute both just call request and behave identically.
        request(req, cb);
    }

    public void execute(final ApiRequest req, final ResponseCallback cb) {
        request(req, cb);
    }

    public void connect(ConnectCallback callback) {
        Logger.d("GamebaseWebSocket", "connect()");

        // Before initialize this returns silently and the callback is never called.
        if (webSocket == null) {
            return;
        }

        webSocket.connect(callback);
    }

    public void disconnect() {
        Logger.i("GamebaseWebSocket", "[WebSocket] disconnect");
        if (webSocket == null) {
            return;
        }

        webSocket.disconnect();
    }
    private void onResponse(ApiRequest req,
                                   ResponseCallback cb,
                                   RequestInfo info,
                                   WebSocketResponse response,
                                   GamebaseException e) {

        // Retry a failed request while retries remain
        if (e != null) {
            Logger.d("GamebaseWebSocket", "[" + req.getApiId() + "] Request failed");

            // Each failure while retries remain uses up one retry and resends after 500 ms; the
            // caller's callback is not called for that attempt.
            if (req.hasRetry()) {
                req.decreaseRetry();
                Logger.d("GamebaseWebSocket", "Request retry (" + req.getRetryCount() + ")");
                scheduleRetry(req, cb, 500L);
                return;
            }
        }

        // Delivery happens only while the id is still pending, so a request whose entry is gone
        // gets no callback from here; removing the entry makes the callback fire at most once.
        if (timers.containsKey(req.getTransactionId())) {
            Timer timer = timers.remove(req.getTransactionId());
            if (timer != null) {
                timer.cancel();
            }

            if (cb != null) {
                cb.onResult(info, response, e);
            }
        }
    }

    private ScheduledFuture scheduleRetry(final ApiRequest req, final ResponseCallback cb, long delay) {
        // Runs on a scheduler thread rather than the WebSocket thread, and needs initialize to
        // have set the scheduler.
        return scheduler.schedule(() -> executeRequest(req, cb), delay, TimeUnit.MILLISECONDS);
    }

    public void handleServerPush(WebSocketResponse websocketResponse) {
        Logger.d("GamebaseWebSocket", "Message from server: " + websocketResponse.getResultMessage());

        String serverPushType = websocketResponse.getServerPushType();
        String serverPushVersion = websocketResponse.getServerPushVersion();
        String serverPushStamp = websocketResponse.getServerPushStamp();
        String result = websocketResponse.getResult();
        boolean isDisconnect = websocketResponse.isDisconnect();
        boolean isStopHeartbeat = websocketResponse.isStopHeartbeat();
        boolean isPopup = websocketResponse.isPopup();
        boolean isLogout = websocketResponse.isLogout();
        Map<String, Object> popup = websocketResponse.getPopup();
        String response = websocketResponse.getResponseJson();

        ServerPushData.ServerPushDataBuilder builder = new ServerPushData.ServerPushDataBuilder(serverPushType, serverPushStamp, serverPushVersion, result)
                .setDisconnect(isDisconnect)
                .setStopHeartbeat(isStopHeartbeat)
                .setPopup(isPopup)
                .setLogout(isLogout)
                .setPopupMap(popup)
                .setExtraData(response);
        // A kickout push, matched without regard to case, first delivers a copy typed
        // appKickoutMessageReceived with popup turned off, and then the original push.
        if (serverPushType.equalsIgnoreCase("appKickout")) {
            ServerPushData.ServerPushDataBuilder extraNoticeBuilder = ServerPushData.ServerPushDataBuilder.copyWithType(builder, "appKickoutMessageReceived");
            extraNoticeBuilder.setPopup(false);
            ServerPushRegistry.getInstance()
                    .handleServerPush(extraNoticeBuilder.build());
        }
        ServerPushRegistry.getInstance()
                .handleServerPush(builder.build());
    }
}
