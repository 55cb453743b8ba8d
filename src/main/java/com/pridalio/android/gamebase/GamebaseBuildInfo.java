/*
 * Holds compile-time constants describing this library build, such as its package, build type and
 * versions; as static final constants they can be inlined into the code that reads them.
 */
package com.pridalio.android.gamebase;

/**
 * The type containing Gamebase build information.
 */
public final class GamebaseBuildInfo {

    public static final boolean DEBUG = false;

    public static final String LIBRARY_PACKAGE_NAME = "com.pridalio.android.gamebase";

    public static final String BUILD_TYPE = "release";

    public static final String VERSION_NAME = "2.39.0";

    public static final String VERSION_TAG = "v1.3.2";
}
