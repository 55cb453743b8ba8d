/*
 * Sends ApiRequest objects as JSON text over one RequestInfo socket and routes each reply back to
 * its callback by transaction id. sendRequest registers the callback in pendingRequests, builds
 * the message and hands it to sendRaw. A single-thread executor then runs a connect-if-needed step
 * followed by the write. A one-permit semaphore spans each connect attempt, and stateLock guards
 * the pending connect callback and the socket calls. Server pushes go to the app context, while a
 * close or an error fails every pending request.
 */
package com.pridalio.android.gamebase.network;

import com.pridalio.android.gamebase.GamebaseContext;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.websocket.ConnectCallback;
import com.pridalio.android.gamebase.base.websocket.RequestInfo;
import com.pridalio.android.gamebase.base.log.Logger;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketClient {

    private static final String TAG = "WebSocketClient";
    private static final String TAG_EXCEPTION = "com.pridalio.android.gamebase.websocket.WebSocketClient";

    // Network
    private final String endpoint;

    // Socket과 Listener 정보 관리
    private final RequestInfo connection;
    /**
     * Set on the socket in the constructor, so open, message, close and failure events for this
     * client arrive through it.
     */
    private final RequestInfo.Listener eventListener = new SocketEventListener();

    // 연결 및 전송 작업을 처리하는 단일 스레드 Executor
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    // 요청별로 생성되어지는 callback과 TransactionId를 관리하는 항목
    private final Map<String, ResponseCallback> pendingRequests = new ConcurrentHashMap<>();

    // Connect 요청을 하나씩 처리하기 위한 Semaphore
    private final Semaphore connectLock = new Semaphore(1);

    // Socket 상태 변수 동기화를 위한 Lock
    private final Object stateLock = new Object();

    // Socket 연결 상태 Listener 저장
    private ConnectCallback pendingCallback;

    /**
     * The listener is attached before any connect can run, so the socket's first open or failure
     * event already finds it.
     */
    private WebSocketClient(String endPoint, RequestInfo connection) {
        this.endpoint = endPoint;
        this.connection = connection;
        this.connection.setListener(eventListener);
    }

    /**
     * Runs on the executor thread and takes the single connectLock permit for the whole attempt.
     * If already connected, it reports success at once and releases the permit. Otherwise the
     * permit stays held until onConnected or onError clears pendingCallback and releases it, so a
     * later doConnect waits on the executor thread until this attempt ends. The connect timeout is
     * 5000 ms.
     */
    private void doConnect(ConnectCallback callback) {
        try {
            connectLock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (isConnected()) {
            Logger.d(TAG, "[" + connection.getName() + "] The socket is already connected.");
            if (callback != null) {
                callback.onConnect(connection, null);
            }
            connectLock.release();
        } else {
            // Storing the callback and starting the connect under one lock keeps onConnected or
            // onError, which take the same lock, from running between the two steps and missing
            // the callback.
            synchronized (stateLock) {
                pendingCallback = callback;
                connection.connect(endpoint, 5000L);
            }
        }
    }

    public RequestInfo getConnection() {
        return connection;
    }

    public boolean isConnected() {
        if (connection == null) {
            return false;
        }
        synchronized (stateLock) {
            return connection.isConnected();
        }
    }

    public void connect(ConnectCallback callback) {
        Logger.d(TAG, "connect(" + endpoint + ")");
        // Queued rather than run inline, so connect attempts are made one at a time in submission
        // order on the executor thread.
        executor.execute(() -> {
            doConnect(callback);
        });
    }

    public void disconnect() {
        Logger.d(TAG, "disconnect()");
        if (connection != null) {
            synchronized (stateLock) {
                connection.disconnect();
            }
        }
    }

    private class SocketEventListener implements RequestInfo.Listener {

        private void dispatchPush(RequestInfo connection, WebSocketResponse response) {
            GamebaseContext.getInstance().handleServerPush(response);
        }

        @Override
        public void onConnected(RequestInfo connection) {
            Logger.d(TAG, "[" + connection.getName() + "] onConnected");
            synchronized (stateLock) {
                if (pendingCallback != null) {
                    pendingCallback.onConnect(connection, null);
                    pendingCallback = null;
                    connectLock.release();
                }
            }
        }

        @Override
        public void onDisconnected(RequestInfo connection, int code, String reason) {
            Logger.d(TAG, "[" + connection.getName() + "] onDisconnected("+code+")" + " reason: " + reason);
            notifyAllDisconnected(new Exception("code: " + code + ", reason: " + reason));
        }

        @Override
        public void onMessage(RequestInfo connection, String message) {
            Logger.d(TAG, "[" + connection.getName() + "] onMessage()");

            try {
                // A message that is not valid JSON throws here and is only logged, so no pending
                // callback is completed for it.
                WebSocketResponse response = new WebSocketResponse(message);
                if (response.hasServerPush()) {
                    dispatchPush(connection, response);
                } else {
                    handleResponse(connection, response);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void handleResponse(RequestInfo connection, WebSocketResponse response) {
            String transactionId = response.getTransactionId();
            if (transactionId == null) {
                Logger.e(TAG, "The TransactionId is null, but it is not server push.");
                return;
            }

            if (!pendingRequests.containsKey(transactionId)) {
                Logger.e(TAG, "The TransactionId is " + transactionId + ", but there is no callback method corresponding this transactionId");
                return;
            }

            // The null check covers a callback that a concurrent disconnect removed between
            // containsKey and remove. Each entry is removed before its callback runs, so it fires
            // at most once.
            ResponseCallback callback = pendingRequests.remove(transactionId);
            if (callback != null) {
                callback.onResult(connection, response, null);
            }
        }

        @Override
        public void onError(RequestInfo connection, Exception exception) {
            if (exception != null) {
                Logger.e(TAG, "WebSocket Error is occured.(message: " + exception.getMessage() + ")");
            }
            // A failed connect first reports the error to the waiting connect callback and frees
            // the permit. Every pending request is then failed as well.
            synchronized (stateLock) {
                if (pendingCallback != null) {
                    pendingCallback.onConnect(connection, createException(TAG_EXCEPTION, exception));
                    pendingCallback = null;
                    connectLock.release();
                }
            }
            notifyAllDisconnected(exception);
        }
    }

    private void notifyAllDisconnected(Exception exception) {
        Logger.d(TAG, "notifyDisconnectedAllRequests: " + pendingRequests.size());
        // ConcurrentHashMap allows removal during iteration. A null result from remove skips an
        // entry that another path already took.
        for (String id : pendingRequests.keySet()) {
            ResponseCallback callback = pendingRequests.remove(id);
            if (callback != null) {
                callback.onResult(connection, null, createException(TAG_EXCEPTION, exception));
            }
        }
    }

    /**
     * Maps a SocketTimeoutException to code 101 and anything else, including null, to 110. For
     * example, a refused connection gives 110. The current time in milliseconds is attached as
     * trackingTime.
     */
    private static GamebaseException createException(String domain, Exception exception) {
        GamebaseException e;
        if (exception instanceof SocketTimeoutException) {
            e = GamebaseError.newError(domain, 101, exception);
        } else {
            e = GamebaseError.newError(domain, 110, exception);
        }

        e.putExtra("trackingTime", "" + System.currentTimeMillis());
        return e;
    }

    // Send Webscoket Request

    public void sendRequest(final ApiRequest request, final ResponseCallback callback) {
        Logger.d(TAG, "send()");

        // Registered before the message is built or queued, so a reply that comes back quickly
        // still finds its callback.
        pendingRequests.put(request.getTransactionId(), callback);

        Map<String, Object> parameters = request.getParameters();
        Map<String, Object> headers = request.getHeaders();
        Map<String, Object> payload = request.getPayload();

        // When the request already has headers, the transaction-id header is written into that
        // same map, so the request itself is changed.
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("X-TCGB-Transaction-Id", request.getTransactionId());

        // 웹소켓 RAW 포맷에 맞게 최종 변환된 메시지
        JSONObject root = new JSONObject();
        try {
            root.putOpt("productId", request.getProductId());
            root.putOpt("apiId", request.getApiId());
            root.putOpt("version", request.getVersion());
            root.putOpt("appId", request.getAppId());
            root.putOpt("parameters", JsonUtil.toJSONObject(parameters));
            root.putOpt("headers", JsonUtil.toJSONObject(headers));
            // Unlike parameters and headers, the payload is embedded as a JSON string, not a
            // nested object. putOpt leaves out any key whose value is null.
            root.putOpt("payload", JsonUtil.toJSONString(payload));

            sendRaw(root.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return connection.getName();
    }

    private void queueSend(String message, ResponseCallback callback) {
        // The callback runs on the executor thread when the socket is already open, or on the
        // socket's callback thread after a fresh open. The send can therefore happen on either
        // thread.
        connect((connection, exception) -> {
            if (exception == null) {
                synchronized (stateLock) {
                    this.connection.send(message);
                }
            } else if (callback != null && pendingRequests.values().remove(callback)) {
                // Fails the request unless the error path already failed it with the others.
                callback.onResult(connection, null, exception);
            }
        });
    }

    public void sendRaw(String message, ResponseCallback callback) {
        Logger.d(TAG, "send()");
        // This task queues a connect task behind it on the same executor, so connect tasks run in
        // the order that messages were passed in.
        executor.execute(() -> queueSend(message, callback));
    }

    /**
     * Collects the endpoint URL and an optional socket. build falls back to a new OkHttpWebSocket
     * when no socket was set.
     */
    public static final class WebSocketClientBuilder {

        // Socket 요청 URL
        String url;

        // WebSocket 연결 객체
        RequestInfo webSocket;

        public WebSocketClientBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public WebSocketClientBuilder setWebSocket(RequestInfo webSocket) {
            this.webSocket = webSocket;
            return this;
        }

        public WebSocketClient build() {

            if (webSocket == null) {
                webSocket = new OkHttpWebSocket();
            }

            return new WebSocketClient(url, webSocket);
        }
    }
}
