package com.pridalio.android;

import java.util.Locale;

/**
 * Deployment zone of the services; picks the hosts that the SDK talks to.
 */
public enum ServiceZone {
    ALPHA, BETA, REAL;

    /**
     * The constant's name as declared, e.g. "REAL".
     */
    public String getName() {
        return name();
    }

    /**
     * The zone named {@code name} (any case), or null when no zone has that name.
     */
    public static ServiceZone from(String name) {
        return toServiceZone(name, null);
    }

    /**
     * The zone named {@code name} (any case), or {@code defaultZone} when no zone has that name.
     */
    public static ServiceZone toServiceZone(String name, ServiceZone defaultZone) {
        if (name != null) {
            // Trimmed and upper-cased with Locale.ROOT, so " beta " matches BETA and the result
            // does not depend on the device locale.
            String upper = name.trim().toUpperCase(Locale.ROOT);
            for (ServiceZone zone : values()) {
                if (zone.name().equals(upper)) {
                    return zone;
                }
            }
        }
        return defaultZone;
    }
}
