/*
 * Keeps a process-wide map from each push token to the client that holds it, so token-update code
 * can find a client by its old token and move it to the new one. create registers a client under
 * the token from its PushConfiguration. setToken removes the old entry and adds the new one, under
 * the same class lock that find and create take.
 */
package com.pridalio.android.push;

import java.util.HashMap;
import java.util.Map;

/**
 * A registration that token updates act on, kept by its current token for this process.
 */
public class PushClient implements PushTarget {
    /**
     * Guarded by the PushClient.class monitor. A second create with the same token replaces the
     * first client in the map.
     */
    private static final Map<String, PushClient> clients = new HashMap<>();

    private final String pushType;
    private final PushConfiguration configuration;
    private String token;
    private String userId;

    private PushClient(String pushType, PushConfiguration configuration) {
        this.pushType = pushType;
        this.configuration = configuration;
        this.token = configuration.getToken();
    }

    public static synchronized PushClient find(String token) {
        return clients.get(token);
    }

    public static synchronized PushClient create(String pushType, PushConfiguration configuration) {
        PushClient client = new PushClient(pushType, configuration);
        clients.put(client.token, client);
        return client;
    }

    public String getPushType() {
        return pushType;
    }

    public PushConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public synchronized String getToken() {
        return token;
    }

    /**
     * The client is found by its new token from now on.
     */
    public void setToken(String newToken) {
        // The remove, the field change and the put happen under one lock, so a find never sees the
        // client under both tokens at once.
        synchronized (PushClient.class) {
            clients.remove(token);
            token = newToken;
            clients.put(newToken, this);
        }
    }

    @Override
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
