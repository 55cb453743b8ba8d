package com.pridalio.android.gamebase.log;

/**
 * Launching's log policy: debug logs forced off, forced on, or left to the SDK's own flag.
 */
public enum LogPolicy {
    /**
     * SDK follows the SDK's own debug flag instead of forcing one.
     */
    OFF, ON, SDK
}
