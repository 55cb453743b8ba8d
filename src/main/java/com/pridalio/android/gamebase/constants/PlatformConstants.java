/*
 * Holds only fixed string literals: two type values and three platform labels, none computed at
 * runtime.
 */
package com.pridalio.android.gamebase.constants;

/**
 * Type and platform name constants.
 */

public class PlatformConstants {
    public static final String TEMPORARY_TYPE = "TEMPORARY";
    public static final String PERMANENT_TYPE = "PERMANENT";

    public static final String PLATFORM_ANDROID = "Android";
    public static final String PLATFORM_AOS = "AOS";
    public static final String PLATFORM_NATIVE = "NATIVE";
}
