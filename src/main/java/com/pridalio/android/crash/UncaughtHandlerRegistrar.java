/*
 * Installs an UncaughtExceptionListener called with uncaught throwables; CrashReporter supplies an
 * ExceptionForwarder.
 */
package com.pridalio.android.crash;

/**
 * Uncaught exception handler를 설치합니다.
 */
public interface UncaughtHandlerRegistrar {
    public interface UncaughtExceptionListener {
        void onException(Throwable throwable);
    }

    void install(UncaughtExceptionListener listener);
}
