package com.pridalio.android.push.api;

import android.net.Uri;

import com.pridalio.android.push.PushUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the information registered for a token: GET {serverUrl}/tokens?token=; answers
 * {"tokenInfo":{...}}, or result code 40401 when the token is unknown.
 */
public class TokenInfoRequest extends ApiRequest<PushUserInfo> {
    private final String token;
    private final String appKey;

    public TokenInfoRequest(String token, String appKey) {
        this.token = token;
        this.appKey = appKey;
    }

    @Override
    String getMethod() {
        return "GET";
    }

    @Override
    String getPath() {
        // Uri.encode escapes the token, so characters such as '+' or '&' cannot break the query
        // string.
        return "/tokens?token=" + Uri.encode(token);
    }

    @Override
    PushUserInfo parse(JSONObject response) throws JSONException {
        // getJSONObject throws when tokenInfo is missing, and ApiClient reports that as code -1.
        return new PushUserInfo(response.getJSONObject("tokenInfo"));
    }

    @Override
    public String toString() {
        return "TokenInfoRequest{appKey='" + appKey + "', token='" + token + "'}";
    }
}
