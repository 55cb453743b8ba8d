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
                baseUrl.getHost(),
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
        if (ServiceZone.ALPHA == zone) {
            baseUrl = "https://alpha-api-logging.example";
        } else if (ServiceZone.BETA == zone) {
            baseUrl = "https://beta-api-logging.example";
        } else {
            baseUrl = "https://api-logging.example";
        }

        return buildLogUrl(baseUrl, loggingInfo);
    }
}
