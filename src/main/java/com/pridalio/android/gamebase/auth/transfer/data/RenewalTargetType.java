package com.pridalio.android.gamebase.auth.transfer.data;

/**
 * What a transfer account renewal changes. The names are sent to the server as they are.
 */
public enum RenewalTargetType {
    /**
     * Renaming a constant changes the value the server receives.
     */
    PASSWORD,
    ID_PASSWORD
}
