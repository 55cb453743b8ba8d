// Stand-in for the game's WebSocket gateway, on loopback (127.0.0.1) only. start() points the SDK at it
// through the "pridalio.gamebase.url" system property. Each text frame the SDK sends
// ({"productId","apiId","version","appId","parameters","headers","payload"(a JSON string)}) goes to the
// handler registered for its productId/apiId; the answer carries the frame's X-TCGB-Transaction-Id in
// {"header":{"transactionId","isSuccessful","resultCode","resultMessage"}} with the handler's fields beside
// it. pushServerMessage sends a serverPush frame to every open socket. The area handlers (LaunchingApis,
// ...) register themselves through their static install(GatewayServer).
package com.pridalio.stubs.gateway;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class GatewayServer extends WebSocketListener {
    public static final String URL_PROPERTY = "pridalio.gamebase.url";

    /** Answers one request: the fields put beside the header, or a Failure. */
    public interface Handler {
        JSONObject handle(Call call) throws Failure, JSONException;
    }

    /** One request frame as the SDK sent it. */
    public static final class Call {
        public final String productId;
        public final String apiId;
        public final String appId;
        public final JSONObject parameters;
        public final JSONObject headers;
        public final JSONObject payload;

        Call(JSONObject frame) throws JSONException {
            productId = frame.optString("productId");
            apiId = frame.optString("apiId");
            appId = frame.optString("appId");
            parameters = frame.optJSONObject("parameters") != null ? frame.getJSONObject("parameters") : new JSONObject();
            headers = frame.optJSONObject("headers") != null ? frame.getJSONObject("headers") : new JSONObject();
            String body = frame.optString("payload", "");
            payload = body.isEmpty() || body.equals("null") ? new JSONObject() : new JSONObject(body);
        }

        public String getTransactionId() {
            return headers.optString("X-TCGB-Transaction-Id", null);
        }
    }

    /** A failed answer: isSuccessful false with the server's result code. */
    public static class Failure extends Exception {
        public final int resultCode;
        /** Fields put beside the header of the failed answer (e.g. "errorExtras"), or null. */
        public final JSONObject body;

        public Failure(int resultCode, String message) {
            this(resultCode, message, null);
        }

        public Failure(int resultCode, String message, JSONObject body) {
            super(message);
            this.resultCode = resultCode;
            this.body = body;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final List<WebSocket> sockets = new CopyOnWriteArrayList<>();
    private final List<Call> calls = new ArrayList<>();

    public void start() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().withWebSocketUpgrade(GatewayServer.this);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty(URL_PROPERTY, "ws://127.0.0.1:" + server.getPort() + "/socket");
    }

    public void stop() throws IOException {
        System.clearProperty(URL_PROPERTY);
        for (WebSocket socket : sockets) {
            socket.close(1001, "Gateway stopped");
        }
        server.shutdown();
    }

    public synchronized void register(String productId, String apiId, Handler handler) {
        handlers.put(productId + "/" + apiId, handler);
    }

    /** The requests received so far for productId/apiId, oldest first. */
    public synchronized List<Call> getCalls(String productId, String apiId) {
        List<Call> found = new ArrayList<>();
        for (Call call : calls) {
            if (call.productId.equals(productId) && call.apiId.equals(apiId)) {
                found.add(call);
            }
        }
        return found;
    }

    public int getOpenSocketCount() {
        return sockets.size();
    }

    /**
     * Sends a serverPush frame of the given type to every open socket; body holds the fields beside the
     * header (e.g. "popup"). Returns how many sockets it went to.
     */
    public int pushServerMessage(String type, boolean logout, boolean disconnect, boolean stopHeartbeat,
                                 boolean popup, JSONObject body) throws JSONException {
        JSONObject serverPush = new JSONObject().put("type", type).put("version", "1.0")
            .put("stamp", String.valueOf(System.currentTimeMillis())).put("logout", logout)
            .put("disconnect", disconnect).put("stopHeartbeat", stopHeartbeat).put("popup", popup);
        JSONObject frame = body == null ? new JSONObject() : new JSONObject(body.toString());
        frame.put("header", new JSONObject().put("isSuccessful", true).put("resultCode", 0)
            .put("resultMessage", "SUCCESS").put("serverPush", serverPush));
        for (WebSocket socket : sockets) {
            socket.send(frame.toString());
        }
        return sockets.size();
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        sockets.add(webSocket);
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        try {
            Call call = new Call(new JSONObject(text));
            Handler handler;
            synchronized (this) {
                calls.add(call);
                handler = handlers.get(call.productId + "/" + call.apiId);
            }
            JSONObject answer;
            JSONObject header = new JSONObject().put("transactionId", call.getTransactionId());
            try {
                if (handler == null) {
                    throw new Failure(-4000001, "No API " + call.productId + "/" + call.apiId);
                }
                answer = handler.handle(call);
                if (answer == null) {
                    answer = new JSONObject();
                }
                header.put("isSuccessful", true).put("resultCode", 0).put("resultMessage", "SUCCESS");
            } catch (Failure failure) {
                answer = failure.body != null ? failure.body : new JSONObject();
                header.put("isSuccessful", false).put("resultCode", failure.resultCode)
                    .put("resultMessage", failure.getMessage())
                    .put("traceError", new JSONObject().put("throwPoint", call.productId));
            }
            webSocket.send(answer.put("header", header).toString());
        } catch (JSONException e) {
            webSocket.close(1003, "Not a request: " + e.getMessage());
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        sockets.remove(webSocket);
        webSocket.close(1000, null);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        sockets.remove(webSocket);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        sockets.remove(webSocket);
    }
}
