/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.pridalio.android.crash;

class Marker {
}
