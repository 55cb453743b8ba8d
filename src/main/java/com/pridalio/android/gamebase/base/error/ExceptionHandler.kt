/*
 * Defines the single hook that ErrorReporter calls for each reported exception.
 */
package com.pridalio.android.gamebase.base.error

abstract class ExceptionHandler {

    abstract fun handle(exception: Exception)
}
