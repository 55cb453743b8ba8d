/*
 * Holds the app key, service zone and settings source that an instance logger is built with,
 * filled in through the nested builder a_2 and read by e when it loads its settings and sends
 * records. The builder starts from the REAL zone and a DefaultSettings, so a config built without
 * the two a setters uses those.
 */
package com.pridalio.android.logger;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.logger.settings.DefaultSettings;
import com.pridalio.android.logger.settings.Settings2;

/**
 * Configuration of an instance logger (see {@link i}): app key, service zone and where its
 * settings come from (console or defaults).
 */
public class g implements LoggingInfo {
    private final String appKey;
    private final ServiceZone serviceZone;
    private final Settings2 settings;

    private g(a_2 builder) {
        appKey = builder.appKey;
        serviceZone = builder.serviceZone;
        settings = builder.settings;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    public Settings2 getSettings() {
        return settings;
    }

    public static class a_2 {
        private String appKey;
        private ServiceZone serviceZone = ServiceZone.REAL;
        /**
         * A field initializer, so each builder makes its own DefaultSettings, and e loads it on
         * that logger's thread.
         */
        private Settings2 settings = new DefaultSettings();

        /** Sets the app key (project key). */
        public a_2 b(String appKey) {
            // Nothing here checks the key; it stays null if b is never called.
            this.appKey = appKey;
            return this;
        }

        public a_2 a(ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        public a_2 a(Settings2 settings) {
            this.settings = settings;
            return this;
        }

        public g a() {
            return new g(this);
        }
    }
}
