package com.pridalio.android.logger.api;

import java.util.concurrent.Callable;

/* package */ class RequestCallable implements Callable<LoggingResult> {
    final LoggingClient client;
    final LoggingRequest request;

    /* package */ RequestCallable(LoggingClient client, LoggingRequest request) {
        this.client = client;
        this.request = request;
    }

    /**
     * <p>sendRequest.</p>
     *
     * @return a {@link LoggingResult} object
     * @throws Exception if any.
     */
    public LoggingResult sendRequest() throws Exception {
        // Runs on the client's executor thread and uses the client's shared LoggingService.
        return client.api.send(request);
    }

    /* (non-Javadoc)
     * @see java.util.concurrent.Callable#call()
     */
    @Override
    public LoggingResult call() throws Exception {
        return sendRequest();
    }
}
