// Stand-in for the push token server and the receipt collector, on loopback (127.0.0.1) only.
// start() points the push hosts at it through the "pridalio.push.host" system property.
// Token API below /push/v2.0/appkeys/{appKey}: POST /tokens registers (a previousToken is replaced),
// GET /tokens?token= answers {"tokenInfo":...} or result code 40401, DELETE /tokens?token= removes.
// POST /message-delivery-receipts keeps the receipt. Every answer carries the
// {"header":{"resultCode","resultMessage","isSuccessful"}} envelope.
package com.pridalio.stubs.push;

import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PushServer extends Dispatcher {
    public static final String HOST_PROPERTY = "pridalio.push.host";

    private final MockWebServer server = new MockWebServer();
    /** appKey + " " + token → token info */
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final List<JSONObject> receipts = new ArrayList<>();

    public void start() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty(HOST_PROPERTY, "http://127.0.0.1:" + server.getPort());
    }

    public void stop() throws IOException {
        System.clearProperty(HOST_PROPERTY);
        server.shutdown();
    }

    /** The token's registered information, or null. */
    public synchronized JSONObject getTokenInfo(String appKey, String token) {
        return tokens.get(appKey + " " + token);
    }

    /** The receipts received so far: {"appKey", "receipt"}. */
    public synchronized List<JSONObject> getReceipts() {
        return new ArrayList<>(receipts);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> path = url.pathSegments();
        if (path.size() != 5 || !path.get(0).equals("push") || !path.get(2).equals("appkeys")) {
            return answer(404, 40400, "Not found: " + url.encodedPath(), null);
        }
        String appKey = path.get(3);
        try {
            if (path.get(4).equals("message-delivery-receipts") && request.getMethod().equals("POST")) {
                receipts.add(new JSONObject().put("appKey", appKey)
                    .put("receipt", new JSONObject(request.getBody().readUtf8())));
                return answer(200, 0, "SUCCESS", null);
            }
            if (!path.get(4).equals("tokens")) {
                return answer(404, 40400, "Not found: " + url.encodedPath(), null);
            }
            switch (request.getMethod()) {
                case "POST":
                    return register(appKey, new JSONObject(request.getBody().readUtf8()));
                case "GET":
                    JSONObject info = tokens.get(appKey + " " + url.queryParameter("token"));
                    return info == null ? notRegistered() : answer(200, 0, "SUCCESS", new JSONObject().put("tokenInfo", info));
                case "DELETE":
                    String token = url.queryParameter("token");
                    return tokens.remove(appKey + " " + token) == null ? notRegistered()
                        : answer(200, 0, "SUCCESS", new JSONObject().put("token", token));
                default:
                    return answer(405, 40500, "Method not allowed", null);
            }
        } catch (JSONException e) {
            return answer(400, 40000, "Bad request: " + e.getMessage(), null);
        }
    }

    private MockResponse register(String appKey, JSONObject body) throws JSONException {
        String token = body.getString("token");
        String previousToken = body.optString("previousToken", null);
        if (previousToken != null) {
            tokens.remove(appKey + " " + previousToken);
        }
        JSONObject info = new JSONObject();
        for (String key : new String[] {"pushType", "token", "uid", "country", "language", "timezoneId"}) {
            info.put(key, body.getString(key));
        }
        for (String key : new String[] {"isNotificationAgreement", "isAdAgreement", "isNightAdAgreement"}) {
            info.put(key, body.getBoolean(key));
        }
        info.put("activatedDateTime",
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ENGLISH).format(new Date()));
        tokens.put(appKey + " " + token, info);
        return answer(200, 0, "SUCCESS", new JSONObject().put("token", token));
    }

    private static MockResponse notRegistered() throws JSONException {
        return answer(404, 40401, "Token is not registered", null);
    }

    private static MockResponse answer(int status, int resultCode, String message, JSONObject body) {
        try {
            JSONObject json = body != null ? body : new JSONObject();
            json.put("header", new JSONObject().put("resultCode", resultCode)
                .put("resultMessage", message).put("isSuccessful", resultCode == 0));
            return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json").setBody(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
