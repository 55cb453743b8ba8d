/*
 * Holds one server call: routing identifiers, lazily created header, parameter and payload maps, a
 * per-instance transaction id, and a retry counter that callers count down. The client reads all
 * of it through the getters to build the outgoing message and to match the reply.
 */
package com.pridalio.android.gamebase.network;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ApiRequest {

    private final String productId;
    private final String apiId;
    private final String version;
    private final String appId;

    /**
     * Each map stays null until its first add call, so a getter can return null. For example,
     * headers stay null when no access token is given.
     */
    private Map<String, Object> headers;
    private Map<String, Object> parameters;
    private Map<String, Object> payload;

    private int retryCount;
    /**
     * A fresh random UUID per instance. The client sends it as a header and keys the pending
     * callback by it.
     */
    private String transactionId = UUID.randomUUID().toString();

    public ApiRequest(String productId, String apiId, String version, String appId, String accessToken, int maxRetryCount) {
        this.productId = productId;
        this.apiId = apiId;
        this.version = version;
        this.appId = appId;
        this.retryCount = maxRetryCount;

        // The access-token header is added only for a non-null, non-empty token.
        if (!TextUtils.isEmpty(accessToken)) {
            addHeader("X-TCGB-Access-Token", accessToken);
        }
    }

    public void addHeader(String key, Object value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
    }

    public String getApiId() {
        return apiId;
    }

    public String getVersion() {
        return version;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Returns the live map, not a copy, so a caller that adds entries changes this request.
     */
    public Map<String, Object> getHeaders() {
        return headers;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public Map<String, Object> getPayload() {
        return payload;
    }

    public String getProductId() {
        return productId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public boolean hasRetry() {
        return retryCount > 0;
    }

    public final void addParameter(String key, Object value) {
        if (parameters == null) {
            parameters = new HashMap<>();
        }
        parameters.put(key, value);
    }

    public final void addPayload(String key, Object value) {
        if (payload == null) {
            payload = new HashMap<>();
        }
        payload.put(key, value);
    }

    public final void putParameter(String key, Object value) {
        addParameter(key, value);
    }

    public final void putPayload(String key, Object value) {
        addPayload(key, value);
    }

    /**
     * Counts down but stops at zero. Starting from 10, ten calls leave hasRetry false, and any
     * further calls change nothing.
     */
    public void decreaseRetry() {
        if (retryCount > 0) {
            retryCount--;
        }
    }
}
