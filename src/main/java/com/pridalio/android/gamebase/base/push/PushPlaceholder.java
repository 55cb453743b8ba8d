/*
 * An empty package-private class with no fields or methods.
 */
package com.pridalio.android.gamebase.base.push;

class PushPlaceholder {
}
