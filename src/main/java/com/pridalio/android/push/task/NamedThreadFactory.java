/*
 * Creates daemon threads for a NamedExecutor and numbers them from the executor's shared atomic
 * counter, so names stay unique across every thread it makes.
 */
package com.pridalio.android.push.task;

import java.util.concurrent.ThreadFactory;

/**
 * Names each thread of a NamedExecutor "name-N", N counting from 1.
 */
class NamedThreadFactory implements ThreadFactory {
    private final NamedExecutor executor;
    private final String name;

    NamedThreadFactory(NamedExecutor executor, String name) {
        this.executor = executor;
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name + "-" + executor.sequence.incrementAndGet());
        // Daemon threads do not keep the process alive.
        thread.setDaemon(true);
        return thread;
    }
}
