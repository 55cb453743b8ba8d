package com.pridalio.android.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the log collector and the logger's console settings server, which can't be had
 * here. Listens on 127.0.0.1 only. Point the logger at it with the system property
 * "pridalio.logger.url" set to {@link #getUrl()}.
 * <ul>
 * <li>GET /{version}/{appKey}/logsconf answers the settings JSON put for the app key, else 404.</li>
 * <li>POST /{appKey}/log takes a JSON array of records, keeps each, and answers each with its
 * result: code 0 when it has a type, a known level, a message and a transaction id, else 1.</li>
 * </ul>
 */
public class LogServerStandIn {
    private static final List<String> LEVELS =
            Arrays.asList("VERBOSE", "DEBUG", "INFO", "WARN", "ERROR", "FATAL");

    private final HttpServer server;
    private final Map<String, String> settings = new ConcurrentHashMap<>();
    private final BlockingQueue<JSONObject> records = new LinkedBlockingQueue<>();

    public LogServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves this settings body (the whole JSON, {"result":{...}}) for the app key. */
    public void putSettings(String appKey, String json) {
        settings.put(appKey, json);
    }

    /** The next record taken (with "appKey" added), or null after the timeout. */
    public JSONObject takeRecord(long timeoutMillis) throws InterruptedException {
        return records.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        try {
            if ("GET".equals(exchange.getRequestMethod()) && path.length == 4
                    && "logsconf".equals(path[3]) && settings.containsKey(path[2])) {
                reply(exchange, 200, settings.get(path[2]));
            } else if ("POST".equals(exchange.getRequestMethod()) && path.length == 3
                    && "log".equals(path[2])) {
                reply(exchange, 200, collect(path[1], new JSONArray(read(exchange.getRequestBody()))));
            } else {
                reply(exchange, 404, "{}");
            }
        } catch (JSONException e) {
            reply(exchange, 400, "{}");
        }
    }

    private String collect(String appKey, JSONArray posted) throws JSONException {
        JSONArray results = new JSONArray();
        for (int i = 0; i < posted.length(); i++) {
            JSONObject record = posted.getJSONObject(i);
            boolean valid = !record.optString("logType").isEmpty()
                    && LEVELS.contains(record.optString("logLevel"))
                    && record.has("body") && !record.optString("transactionID").isEmpty();
            if (valid) {
                records.add(record.put("appKey", appKey));
            }
            results.put(new JSONObject().put("resultCode", valid ? 0 : 1)
                    .put("resultMessage", valid ? "Success" : "Invalid record"));
        }
        JSONObject header = new JSONObject().put("isSuccessful", true).put("resultCode", 0)
                .put("resultMessage", "Success");
        return new JSONObject().put("header", header).put("body",
                new JSONObject().put("data", new JSONObject().put("resultList", results))).toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
