package com.pridalio.android.logger;

import com.pridalio.android.ServiceZone;

/**
 * Configuration of the main logger (see {@link j}): app key, service zone and the crash reporter
 * flag.
 */
public class l {
    /**
     * All three values are copied from the builder, so later changes to the builder never reach a
     * built l.
     */
    private final String appKey;
    private final ServiceZone serviceZone;
    private final boolean crashReporterEnabled;

    private l(a_2 builder) {
        appKey = builder.appKey;
        serviceZone = builder.serviceZone;
        crashReporterEnabled = builder.crashReporterEnabled;
    }

    /**
     * The builder starts with the zone REAL, no app key and the crash reporter off.
     */
    public static a_2 d() {
        return new a_2();
    }

    public String getAppKey() {
        return appKey;
    }

    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    public boolean isCrashReporterEnabled() {
        return crashReporterEnabled;
    }

    public static class a_2 {
        private String appKey;
        /**
         * REAL applies unless a(ServiceZone) is called. The app key stays null unless b is called.
         */
        private ServiceZone serviceZone = ServiceZone.REAL;
        private boolean crashReporterEnabled;

        /** Sets the app key (project key). */
        public a_2 b(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public a_2 a(ServiceZone serviceZone) {
            this.serviceZone = serviceZone;
            return this;
        }

        /** Turns the crash reporter on or off. */
        public a_2 a(boolean crashReporterEnabled) {
            this.crashReporterEnabled = crashReporterEnabled;
            return this;
        }

        public l a() {
            return new l(this);
        }
    }
}
