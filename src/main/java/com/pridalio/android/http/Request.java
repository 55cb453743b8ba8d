/*
 * An immutable HTTP request made by its Builder. build() copies the builder's values and parses
 * the URL text, so a bad URL fails at build time rather than when sent. The method defaults to
 * GET, and both timeouts are 10 seconds.
 */
package com.pridalio.android.http;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP request for {@link ApiClient#execute(Request)}, made with {@link #newBuilder()}.
 */
public final class Request implements ApiRequest {
    /**
     * In milliseconds, as HttpURLConnection expects, and used for both the connect and the read
     * timeout.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    private final Map<String, String> headers;
    private final String method;
    private final URL url;
    private final String body;

    private Request(Builder builder) throws MalformedURLException {
        // Copies the builder's headers, so later builder calls don't change this request;
        // insertion order is kept.
        headers = new LinkedHashMap<String, String>(builder.headers);
        method = builder.method;
        url = new URL(builder.url);
        body = builder.body;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public URL getUrl() {
        return url;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public int getConnectTimeout() {
        return TIMEOUT_MILLIS;
    }

    @Override
    public int getReadTimeout() {
        return TIMEOUT_MILLIS;
    }

    public static final class Builder {
        private final Map<String, String> headers = new LinkedHashMap<String, String>();
        private String method = "GET";
        private String url;
        private String body;

        private Builder() {
        }

        public Builder withHeader(String name, String value) {
            // A repeated name replaces the earlier value, so each header is sent once.
            headers.put(name, value);
            return this;
        }

        public Builder method(String method) {
            // Not checked here; an unknown method fails later, when ApiClient calls
            // setRequestMethod.
            this.method = method;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder body(String body) {
            // A null body means ApiClient writes none.
            this.body = body;
            return this;
        }

        /**
         * @throws MalformedURLException when the url is not a valid URL
         */
        public Request build() throws MalformedURLException {
            return new Request(this);
        }
    }
}
