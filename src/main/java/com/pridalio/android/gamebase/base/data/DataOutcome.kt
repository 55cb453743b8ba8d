/*
 * Pairs a value with a second value; toString labels them data and exception.
 */
package com.pridalio.android.gamebase.base.data

data class DataOutcome<out A, out B>(val first: A, val second: B) {

    override fun toString(): String {
        return "GBDataOut(data=$first, exception=$second)"
    }
}
