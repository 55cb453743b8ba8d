/*
 * Build-time constants for the Google auth adapter package; VERSION_NAME matches
 * AdapterVersion.VERSION.
 */
package com.pridalio.android.gamebase.auth.google;

public final class GoogleBuildConfig {
  /**
   * Boolean.parseBoolean(null) returns false, so DEBUG is always false.
   */
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String PACKAGE_NAME = "com.pridalio.android.gamebase.auth.google";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.39.0";
}
