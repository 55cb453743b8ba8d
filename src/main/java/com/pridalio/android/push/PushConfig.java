package com.pridalio.android.push;

import android.content.Context;

import com.pridalio.android.ServiceZone;

import java.util.Locale;

/**
 * The settings of the push library: the app's key, its zone and the language of its users.
 */
public class PushConfig {
    /**
     * Points the push token server and the receipt collector at another host (e.g.
     * "http://127.0.0.1:8080"); unset, the zone's own host is used.
     */
    public static final String HOST_PROPERTY = "pridalio.push.host";

    private final Context context;
    private final String appKey;
    private final ServiceZone serviceZone;
    private final String languageCode;
    private final String countryCode;

    private PushConfig(Builder builder) {
        context = builder.context;
        appKey = builder.appKey;
        serviceZone = builder.serviceZone;
        languageCode = builder.languageCode;
        // The country is read from the default locale when the config is built, and no builder
        // setter changes it.
        countryCode = Locale.getDefault().getCountry();
    }

    public static Builder newBuilder(Context context, String appKey) {
        return new Builder(context, appKey);
    }

    /**
     * The scheme and host of the push servers in a zone, or the one that {@link #HOST_PROPERTY} names.
     */
    private static String getHost(ServiceZone serviceZone, String service) {
        // When the property is set and non-empty, it overrides the zone for every service.
        String host = System.getProperty(HOST_PROPERTY);
        if (host != null && !host.isEmpty()) {
            return host;
        }
        // Any zone but ALPHA and BETA, REAL included, gets no prefix. For example, BETA with "api"
        // gives the host "beta-api-push" under the same domain.
        String prefix = serviceZone == ServiceZone.ALPHA ? "alpha-" : serviceZone == ServiceZone.BETA ? "beta-" : "";
        return "https://" + prefix + service + "-push.cloud.example";
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * The token API of this app key.
     */
    public String getServerUrl() {
        // The app key is appended as it is, with no URL encoding.
        return getHost(serviceZone, "api") + "/push/v2.0/appkeys/" + appKey;
    }

    @Override
    public String toString() {
        return "PushConfig{appKey='" + appKey + "', serviceZone=" + serviceZone + ", languageCode='" + languageCode + "'}";
    }

    public static class Builder {
        private final Context context;
        private final String appKey;
        private ServiceZone serviceZone = ServiceZone.REAL;
        /**
         * This is the default locale's language at the moment the builder was made, not when build
         * is called.
         */
        private String languageCode = Locale.getDefault().getLanguage();

        Builder(Context context, String appKey) {
            // Only the application context is kept, so an Activity passed in is not held by the
            // config.
            this.context = context.getApplicationContext();
            this.appKey = appKey;
        }

        public Builder setServiceZone(ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        public Builder setLanguageCode(String languageCode) {
            this.languageCode = languageCode;
            return this;
        }

        public PushConfig build() {
            return new PushConfig(this);
        }
    }
}
