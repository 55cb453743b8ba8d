package com.pridalio.android.push.task;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A Future whose result already exists: it is done, cannot be cancelled, and get returns at once.
 */
class CompletedFuture<T> implements Future<T> {
    private final T result;

    CompletedFuture(T result) {
        this.result = result;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // A finished Future cannot be cancelled.
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public T get() {
        return result;
    }

    @Override
    public T get(long timeout, TimeUnit unit) {
        // The timeout is ignored, since the result is already there.
        return result;
    }
}
