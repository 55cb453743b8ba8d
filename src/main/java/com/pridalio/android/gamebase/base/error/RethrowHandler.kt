/*
 * Handles each exception by throwing it again, so the caller of report receives it.
 */
package com.pridalio.android.gamebase.base.error

class RethrowHandler: ExceptionHandler() {

    override fun handle(exception: Exception) {
        throw exception
    }
}
