/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.pridalio.android.unity.logger;

class LoggerPlaceholder {
}
