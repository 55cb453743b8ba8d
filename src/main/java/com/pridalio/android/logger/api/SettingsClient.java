package com.pridalio.android.logger.api;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.http.ApiClient;
import com.pridalio.android.logger.ToastPushApi;
import com.pridalio.android.util.Preconditions;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;

/**
 * The Class SettingsClient provides APIs to fetch Logger's settings.
 */
public class SettingsClient {

    /**
     * fetchSettings(ToastPushApi, ServiceZone, String)
     *
     * @param pushApi the settings API version
     * @param zone          the Zone for the Settings Server
     * @param appKey the app key
     * @return the settings
     * @throws SettingsException whether api trouble occurred or not
     */
    public static SettingsResponse2 fetchSettings(ToastPushApi pushApi, ServiceZone zone, String appKey) throws SettingsException {
        try {
            // A URL that cannot be built is reported as a SettingsException.
            return fetchSettings(SettingsUrls.getSettingsUrl(pushApi, zone, appKey));
        } catch (MalformedURLException e) {
            throw new SettingsException(e.toString(), e);
        }
    }

    /**
     * fetchSettings(URL)
     *
     * @param url an endpoint URL
     * @return the settings
     * @throws SettingsException whether network trouble occurred or not
     */
    public static SettingsResponse2 fetchSettings(URL url) throws SettingsException {
        // Ensure we're not being called from the main thread.
        Preconditions.checkNotMainThread(SettingsClient.class.getCanonicalName()
                + "#call() method should be called from the worker thread");

        // Every failure, whether a bad status, I/O or JSON parsing, comes out as a
        // SettingsException.
        try {
            SettingsHttpRequest httpRequest = new SettingsHttpRequest(url);
            SettingsDebugLog.log("SettingsApi", "Settings request: " + httpRequest);

            SettingsResponse response = requestSettings(httpRequest);
            SettingsDebugLog.log("SettingsApi", "Settings response: " + response);

            if (!response.isSuccessful()) {
                // Message format: the response message with its HTTP code in parentheses, e.g.
                // "Not Found (404)".
                String message = String.format(Locale.getDefault(), "%s (%d)", response.getMessage(), response.getCode());
                throw new SettingsException(message);
            }
            return response.toSettings();
        } catch (IOException | JSONException e) {
            throw new SettingsException(e.toString(), e);
        }
    }

    /**
     * requestSettings(SettingsHttpRequest)
     *
     * @param httpRequest A {@link SettingsHttpRequest} object
     * @return A {@link SettingsResponse} object
     * @throws IOException
     */
    private static SettingsResponse requestSettings(SettingsHttpRequest httpRequest) throws IOException {
        return ApiClient.execute(httpRequest, SettingsResponse.class);
    }
}
