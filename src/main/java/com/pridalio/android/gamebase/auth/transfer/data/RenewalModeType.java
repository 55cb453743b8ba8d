package com.pridalio.android.gamebase.auth.transfer.data;

/**
 * How a transfer account is renewed: MANUAL with the id and password given, AUTO with values the
 * server makes. The names are sent to the server as they are.
 */
public enum RenewalModeType {
    /**
     * Renaming a constant changes the value the server receives.
     */
    MANUAL,
    AUTO
}
