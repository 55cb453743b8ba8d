/*
 * Passes reported exceptions to a replaceable handler. When none is given, init installs
 * RethrowHandler, so by default report and reportMessage throw back to the caller.
 */
package com.pridalio.android.gamebase.base.error

class ErrorReporter(
        handler: ExceptionHandler? = null) {

    private var handler = handler

    init {
        if (this.handler == null) {
            setHandler(RethrowHandler())
        }
    }

    fun setHandler(validateDecorator: ExceptionHandler) {
        this.handler = validateDecorator
    }

    fun report(exception: Exception) {
        handler?.handle(exception)
    }

    fun reportMessage(message: String) {
        report(RuntimeException(message))
    }
}
