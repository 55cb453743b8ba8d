/*
 * Holds the adapter version string that AuthGoogle.getAdapterVersion() returns and logs during
 * initialization.
 */
package com.pridalio.android.gamebase.auth.google;

public class AdapterVersion {
    public static final String VERSION = "2.39.0";
}
