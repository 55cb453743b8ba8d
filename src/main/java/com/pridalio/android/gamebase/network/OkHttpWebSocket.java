/*
 * Adapts an OkHttp WebSocket to the RequestInfo interface. connect opens a socket and send writes
 * text frames. An inner listener turns OkHttp callbacks into the registered Listener's
 * onConnected, onMessage, onDisconnected and onError calls. A connected flag is set true on open
 * and false on close, on failure and at each new connect, and isConnected reports that flag.
 * OkHttp delivers these callbacks on its own threads, so the Listener is called off the caller's
 * thread.
 */
package com.pridalio.android.gamebase.network;

import com.pridalio.android.gamebase.base.websocket.RequestInfo;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

class OkHttpWebSocket implements RequestInfo {

    private boolean connected;
    private WebSocket webSocket;
    private RequestInfo.Listener listener;

    /**
     * Zero for both, which OkHttp treats as no read or write timeout, so an idle open socket is
     * not closed by the client.
     */
    private long readTimeout = 0L;
    private long writeTimeout = 0L;

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void disconnect() {
        Logger.d("OkHttpWebSocket", "disconnect()");
        WebSocket socket = webSocket;
        if (socket != null) {
            try {
                // 1000 is the normal-closure status code. An exception from close is swallowed so
                // that it does not escape disconnect.
                socket.close(1000, "Goodbye!");
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void connect(final String url, final long timeout) {
        Logger.d("OkHttpWebSocket", "connect()");
        // A new client is built for each connect. Only the connect timeout comes from the caller,
        // in milliseconds.
        final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .build();
        final Request request = new Request.Builder().url(url).build();
        // Cleared before the socket starts, so an early onOpen is not overwritten.
        connected = false;
        webSocket = client.newWebSocket(request, new OkHttpListener());

        // okhttp 내부 스레드를 정리하기 위해 dispatcher의 executor를 shutdown 한다.
        client.dispatcher().executorService().shutdown();
    }

    @Override
    public void send(String message) {
        Logger.d("OkHttpWebSocket", "send()");
        webSocket.send(message);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public String getName() {
        return "OkHttpWebSocket";
    }

    private class OkHttpListener extends WebSocketListener {

        @Override
        public void onClosed(WebSocket socket, int status, String reason) {
            Logger.d("OkHttpWebSocket", "onClosed()");
            connected = false;

            if (listener != null) {
                listener.onDisconnected(OkHttpWebSocket.this, status, reason);
            }
        }

        @Override
        public void onClosing(WebSocket socket, int status, String reason) {
            Logger.d("OkHttpWebSocket", "onClosing");
            // Answers the peer's close frame with one of our own, which lets OkHttp finish the
            // closing handshake and then call onClosed.
            disconnect();
        }

        @Override
        public void onFailure(WebSocket socket, Throwable throwable, Response response) {
            Logger.d("OkHttpWebSocket", "onFailure(" + throwable.getMessage() + "), response: " + response);
            throwable.printStackTrace();
            connected = false;

            if (listener != null) {
                // A Throwable that is not an Exception, such as an Error, is rewrapped keeping
                // only its message, because the Listener takes an Exception.
                listener.onError(OkHttpWebSocket.this,
                        throwable instanceof Exception ? (Exception)throwable : new Exception(throwable.getMessage()));
            }
        }

        @Override
        public void onMessage(WebSocket socket, String message) {
            Logger.d("OkHttpWebSocket", "onMessage()");
            if (listener != null) {
                listener.onMessage(OkHttpWebSocket.this, message);
            }
        }

        /**
         * Binary frames are dropped; only text messages reach the listener.
         */
        @Override
        public void onMessage(WebSocket socket, ByteString bytes) {
        }

        @Override
        public void onOpen(WebSocket socket, Response response) {
            Logger.d("OkHttpWebSocket", "onOpen(): " + socket);
            connected = true;

            if (listener != null) {
                listener.onConnected(OkHttpWebSocket.this);
            }
        }
    }
}
