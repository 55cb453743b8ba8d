/*
 * Describes a token deletion for ApiClient: a DELETE with the URL-encoded token in the query and
 * no body, because getBody keeps the base class's null.
 */
package com.pridalio.android.push.api;

import android.net.Uri;

import org.json.JSONObject;

/**
 * Removes a token: DELETE {serverUrl}/tokens?token=; answers {"token":"..."}, the removed token.
 */
public class TokenUnregisterRequest extends ApiRequest<String> {
    private final String appKey;
    private final String token;

    public TokenUnregisterRequest(String appKey, String token) {
        this.appKey = appKey;
        this.token = token;
    }

    @Override
    String getMethod() {
        return "DELETE";
    }

    @Override
    String getPath() {
        return "/tokens?token=" + Uri.encode(token);
    }

    @Override
    String parse(JSONObject response) {
        // When the answer has no "token" field, the token that was sent is returned instead.
        return response.optString("token", token);
    }

    @Override
    public String toString() {
        return "TokenUnregisterRequest{appKey='" + appKey + "', token='" + token + "'}";
    }
}
