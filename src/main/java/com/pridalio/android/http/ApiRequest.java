package com.pridalio.android.http;

import java.net.URL;
import java.util.Map;

/**
 * One HTTP request, as {@link ApiClient#execute(ApiRequest, Class)} sends it.
 */
public interface ApiRequest {
    /**
     * Extra headers, or null for none.
     */
    Map<String, String> getHeaders();

    URL getUrl();

    String getMethod();

    /**
     * The body to send, or null for none.
     */
    String getBody();

    /**
     * Milliseconds, as HttpURLConnection takes them; 0 waits without limit.
     */
    int getConnectTimeout();

    int getReadTimeout();
}
