package com.pridalio.android.logger.api;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.LoggingInfo;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Provides Log URLs.
 */
public class LogUrlFactory {

    /**
     * System property that, when set (e.g. "http://127.0.0.1:8080"), points the collector and
     * settings hosts of every zone at that address.
     */
    public static final String HOSTS_PROPERTY = "pridalio.logger.url";

    /**
     * buildLogUrl(URL, LoggingInfo)
     *
     * @param baseUrl      the base endpoint
     * @param loggingInfo the information of the logging
     * @return URL
     * @throws MalformedURLException if any.
     */
    public static URL buildLogUrl(URL baseUrl, LoggingInfo loggingInfo)
            throws MalformedURLException {

        // Build URL
        return new URL(String.format("%s://%s/%s/log",
                baseUrl.getProtocol(),
                baseUrl.getAuthority(),
                loggingInfo.getAppKey()));
    }

    /**
     * buildLogUrl(String, LoggingInfo)
     *
     * @param baseUrl      the string representation of the base endpoint
     * @param loggingInfo the information of the logging
     * @return URL
     * @throws MalformedURLException if any.
     */
    public static URL buildLogUrl(String baseUrl, LoggingInfo loggingInfo)
            throws MalformedURLException {

        return buildLogUrl(new URL(baseUrl), loggingInfo);
    }

    /**
     * buildZoneLogUrl(LoggingInfo, ServiceZone)
     *
     * @param loggingInfo the information of the logging
     * @param zone          the Zone for the Logging Server
     * @return URL
     * @throws MalformedURLException if any.
     */
    public static URL buildZoneLogUrl(LoggingInfo loggingInfo, ServiceZone zone)
            throws MalformedURLException {

        String baseUrl;
        // A null or unrecognized zone falls through to the real (non-alpha, non-beta) endpoint.
        if (System.getProperty(HOSTS_PROPERTY) != null) {
            baseUrl = System.getProperty(HOSTS_PROPERTY);
        } else if (ServiceZone.ALPHA == zone) {
            baseUrl = "https://alpha-api-logging.example";
        } else if (ServiceZone.BETA == zone) {
            baseUrl = "https://beta-api-logging.example";
        } else {
            baseUrl = "https://api-logging.example";
        }

        return buildLogUrl(baseUrl, loggingInfo);
    }
}
