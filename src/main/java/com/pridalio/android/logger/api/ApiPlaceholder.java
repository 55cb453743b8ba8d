/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.pridalio.android.logger.api;

class ApiPlaceholder {
}
