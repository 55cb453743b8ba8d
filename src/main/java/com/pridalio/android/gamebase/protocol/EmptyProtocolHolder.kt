/*
 * Declares an empty internal class that has no members or behaviour.
 */
package com.pridalio.android.gamebase.protocol

internal class EmptyProtocolHolder
