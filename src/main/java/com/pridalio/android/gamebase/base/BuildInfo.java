/*
 * Exposes fixed build metadata for this module as compile-time constants, readable without any
 * runtime lookup.
 */
package com.pridalio.android.gamebase.base;

public final class BuildInfo {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.pridalio.android.gamebase.base";
    public static final String VERSION_NAME = "2.39.0";
}
