/*
 * Provides one lazily created client, built on first getInstance through the holder class. It runs
 * each send on a single background thread while the caller blocks for the result. Because the
 * executor has one thread, requests from concurrent callers run one at a time in submission order.
 */
package com.pridalio.android.logger.api;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class LoggingClient {

    private static class InstanceHolder {
        private static final LoggingClient INSTANCE = new LoggingClient();
    }

    /**
     * Package-private so RequestCallable can reach the service from the worker thread.
     */
    final LoggingService api = new LoggingService.Builder().build();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private LoggingClient() {
    }

    public static LoggingClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * send(LoggingRequest)
     *
     * @param request LoggingRequest
     * @return LoggingResult
     * @throws InterruptedException 
     * @throws LoggingException 
     */
    public LoggingResult send(LoggingRequest request) throws InterruptedException, LoggingException {
        Future<LoggingResult> future = executor.submit(new RequestCallable(this, request));
        try {
            // Blocks until the worker finishes; an interrupt while waiting propagates as
            // InterruptedException.
            return future.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // A LoggingException from the worker is rethrown unchanged; any other failure is
            // wrapped in RuntimeException.
            if (cause instanceof LoggingException) {
                throw (LoggingException) cause;
            } else {
                throw new RuntimeException(cause);
            }
        }
    }
}
