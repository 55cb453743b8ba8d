package com.pridalio.android.logger.api;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.ToastPushApi;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * URL Util
 */

public class SettingsUrls {

    /**
     * get settings request url.
     *
     * @param baseUrl Service base url
     * @param pushApi {@link ToastPushApi}
     * @param appKey  appkey
     * @return url
     * @throws MalformedURLException
     */
    private static URL buildUrl(String baseUrl, ToastPushApi pushApi, String appKey)
            throws MalformedURLException {
        final String url = String.format("%s/%s/%s/logsconf", baseUrl, pushApi.getPath(), appKey);
        return new URL(url);
    }

    /**
     * get settings request url with configured appkey
     *
     * @param pushApi           {@link ToastPushApi}
     * @param serviceZone       Service Zone
     * @param appKey       appkey
     * @return Server url
     * @throws MalformedURLException error
     */
    public static URL getSettingsUrl(ToastPushApi pushApi, ServiceZone serviceZone, String appKey)
            throws MalformedURLException {
        // Any zone other than ALPHA or BETA, including null, uses the production host.
        if (System.getProperty(LogUrlFactory.HOSTS_PROPERTY) != null) {
            return buildUrl(System.getProperty(LogUrlFactory.HOSTS_PROPERTY), pushApi, appKey);
        } else if (ServiceZone.ALPHA == serviceZone) {
            return buildUrl("https://alpha-setting-logncrash.cloud.pridalio.com", pushApi, appKey);
        } else if (ServiceZone.BETA == serviceZone) {
            return buildUrl("https://beta-setting-logncrash.cloud.pridalio.com", pushApi, appKey);
        } else {
            return buildUrl("https://setting-logncrash.cloud.pridalio.com", pushApi, appKey);
        }
    }
}
