/*
 * An empty package-private class; it declares no fields, methods or constructors.
 */
package com.pridalio.android.gamebase.network;

class UnusedWebSocketStubTwo {
}
