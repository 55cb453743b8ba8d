package com.pridalio.android.gamebase.contact;

/**
 * The customer service type set on the console; NONE when unset, NOT_DEFINED when unknown.
 */
public enum ContactUrlType {
    /**
     * NONE and NOT_DEFINED mean no usable type; only the last three name a service.
     */
    NONE,
    NOT_DEFINED,
    GAMEBASE,
    TOAST,
    CUSTOM
}
