package com.pridalio.android.crash;

import android.util.Log;

import com.pridalio.android.InternalLogger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Becomes the default uncaught exception handler and chains to whichever handler was installed
 * before it.
 */
class UncaughtHandlerInstaller implements UncaughtHandlerRegistrar,
        Thread.UncaughtExceptionHandler {
    private final AtomicBoolean handling = new AtomicBoolean(false);
    private Thread.UncaughtExceptionHandler defaultHandler;
    private UncaughtHandlerRegistrar.UncaughtExceptionListener listener;

    @Override
    public void install(UncaughtHandlerRegistrar.UncaughtExceptionListener listener) {
        // The previous handler is kept so it still runs after the listener. It may be null.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.listener = listener;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // This separation is only meant for logging and is not related to the
        // implementation logic.
        String separator = "\n";
        StringBuilder builder = new StringBuilder();
        builder.append("uncaughtException: {");
        builder.append(separator);

        builder.append("Thread: ");
        builder.append(thread);
        builder.append(separator);
        builder.append("Throwable: ");
        builder.append(ex);
        builder.append(separator);
        builder.append("StackTrace: ");
        builder.append(Log.getStackTraceString(ex));
        builder.append(separator);
        builder.append("}");
        InternalLogger.debug("UncaughtExceptionHandler", builder.toString());

        // A throwable that arrives while another is being handled, on this thread or another, is
        // only logged. Neither the listener nor defaultHandler sees it.
        if (handling.getAndSet(true)) {
            /* Do not handle recursively. */
            return;
        }

        try {

            if (listener != null) {
                listener.onException(ex);
            }
        } catch (Exception e) {

            // If the event occurs when calling the handler registered by the
            // developer, do not call defaultHandler here.

            InternalLogger.error("UncaughtExceptionHandler",
                    "An error occurred in the uncaught exception handler.", e);
        } finally {
            // This runs even if the listener threw. With CrashLogSender it runs only after
            // delivery or the 10 s timeout.
            if (defaultHandler != null) {
                /* Distribute new incoming exceptions to the original UncaughtExceptionHandler. */
                defaultHandler.uncaughtException(thread, ex);
            }

            // Clearing the flag lets later throwables be handled again. This is reached only if
            // defaultHandler returns.
            handling.set(false);
        }
    }
}
