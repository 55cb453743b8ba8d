/*
 * Adapts the registrar's listener callback to CrashReporter, passing every uncaught throwable
 * straight to reportException without filtering.
 */
package com.pridalio.android.crash;

class ExceptionForwarder implements UncaughtHandlerRegistrar.UncaughtExceptionListener {
    final CrashReporter reporter;

    ExceptionForwarder(CrashReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onException(Throwable throwable) {
        reporter.reportException(throwable);
    }
}
