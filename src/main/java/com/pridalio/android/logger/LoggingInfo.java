package com.pridalio.android.logger;

/**
 * What the collector and settings URLs need of a logger's configuration.
 */
public interface LoggingInfo {
    /**
     * The app key goes into the collector and settings URL paths.
     */
    String getAppKey();
}
