/*
 * Describes a bodyless GET to a settings URL for ApiClient, with 5-second connect and read
 * timeouts. It adds no headers, returning null instead of a map. toString prints only the URL as
 * indented JSON.
 */
package com.pridalio.android.logger.api;

import com.pridalio.android.http.ApiRequest;

import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/* package */class SettingsHttpRequest implements ApiRequest {

    private final URL    url;

    SettingsHttpRequest(URL url) {
        this.url = url;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    public URL getUrl() {
        return this.url;
    }

    public String getMethod() {
        return "GET";
    }

    public String getBody() {
        return null;
    }

    public int getConnectTimeout() {
        return 5000;
    }

    @Override
    public int getReadTimeout() {
        return 5000;
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject()
                    .putOpt("url", url);
            return json.toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toString();
    }
}
