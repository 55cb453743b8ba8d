package com.pridalio.android.gamebase.network;

import com.pridalio.android.gamebase.base.websocket.RequestInfo;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.concurrent.TimeUnit;

import okhttp3.D;
import okhttp3.G;
import okhttp3.J;
import okhttp3.N;
import okhttp3.O;

import okio.ByteString;

/**
 * RequestInfo built on okhttp3 types. connected becomes true only in the listener's open handler
 * at the bottom of this file.
 */
class OkHttpWebSocket implements RequestInfo {

    private boolean connected;
    private N webSocket;
    private RequestInfo.Listener listener;

    /**
     * Both timeouts stay 0 and are passed in milliseconds; nothing in this class changes them.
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
        // Reads the field once so the null check and the call below use the same socket. Any
        // exception is swallowed, so disconnect never throws. 1000 is the WebSocket normal-closure
        // code.
        N socket = webSocket;
        if (socket != null) {
            try {
                socket.a(1000, "Goodbye!");
            } catch (Exception ignore) {
            }
        }
    }

    @Override
    public void connect(final String url, final long timeout) {
        Logger.d("OkHttpWebSocket", "connect()");
        final D client = new D.a_2()
                .a(timeout, TimeUnit.MILLISECONDS)
                .b(readTimeout, TimeUnit.MILLISECONDS)
                .c(writeTimeout, TimeUnit.MILLISECONDS)
                .a();
        final G request = new G.a_2().b(url).a();
        webSocket = client.a(request, new OkHttpListener());

        // okhttp 내부 스레드를 정리하기 위해 dispatcher의 executor를 shutdown 한다.
        client.i().a().shutdown();

        connected = false;
    }

    @Override
    public void send(String message) {
        Logger.d("OkHttpWebSocket", "send()");
        // webSocket is assigned only in connect, so connect must run first.
        webSocket.a(message);
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public String getName() {
        return "OkHttpWebSocket";
    }

    /**
     * Forwards socket events to the listener. Each handler checks listener for null because
     * setListener may not have run yet.
     */
    private class OkHttpListener extends O {

        @Override
        public void a(N socket, int status, String reason) {
            Logger.d("OkHttpWebSocket", "onClosed()");
            connected = false;

            if (listener != null) {
                listener.onDisconnected(OkHttpWebSocket.this, status, reason);
            }
        }

        @Override
        public void b(N socket, int status, String reason) {
            Logger.d("OkHttpWebSocket", "onClosing");
            disconnect();
        }

        @Override
        public void a(N socket, Throwable throwable, J response) {
            Logger.d("OkHttpWebSocket", "onFailure(" + throwable.getMessage() + "), response: " + response);
            throwable.printStackTrace();
            connected = false;

            if (listener != null) {
                listener.onError(OkHttpWebSocket.this,
                        throwable instanceof Exception ? (Exception)throwable : new Exception(throwable.getMessage()));
            }
        }

        @Override
        public void a(N socket, String message) {
            Logger.d("OkHttpWebSocket", "onMessage()");
            if (listener != null) {
                listener.onMessage(OkHttpWebSocket.this, message);
            }
        }

        @Override
        public void a(N socket, ByteString bytes) {
        }

        @Override
        public void a(N socket, J response) {
            Logger.d("OkHttpWebSocket", "onOpen(): " + socket);
            connected = true;

            if (listener != null) {
                listener.onConnected(OkHttpWebSocket.this);
            }
        }
    }
}
