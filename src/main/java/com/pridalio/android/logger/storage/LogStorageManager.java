/*
 * Process-wide entry point that runs every log storage operation on one background thread. Each
 * public method wraps its request in a callable, submits it to a single-thread executor and blocks
 * on the Future. Operations therefore run one at a time in submission order. Storages are created
 * per name on first use and kept in the map.
 */
package com.pridalio.android.logger.storage;

import android.content.Context;

import com.pridalio.android.logger.LogBatch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class LogStorageManager {
    private final Map<String, LogStorage> storages = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The instance is created when getInstance first touches this class, and class initialization
     * makes that happen once.
     */
    private static class InstanceHolder {
        private static final LogStorageManager INSTANCE = new LogStorageManager();
    }

    private static String storageDirectory(Context context, String storageName) {
        // E.g. files dir "/data/app/files" and name "main" give
        // "/data/app/files/toast/logger/main".
        return String.format("%1$s/toast/logger/%2$s",
                context.getFilesDir().getAbsolutePath(), storageName);
    }

    /**
     * Keyed by name only: the Context of the first call for a name fixes its directory.
     */
    final synchronized LogStorage storageFor(Context context, String storageName) {
        if (!storages.containsKey(storageName)) {
            storages.put(storageName, new FileLogStorage(storageDirectory(context, storageName)));
        }
        return storages.get(storageName);
    }

    private LogStorageManager() {
    }

    public static LogStorageManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public LogBatch pollOldestLog(Context context, String storageName)
            throws InterruptedException, LogStorageException {
        final Future<LogBatch> future = executor.submit(
                new LoadLogCallable(this, context, storageName));
        try {
            // Blocks the caller until the worker finishes. A task exception arrives as
            // ExecutionException and is rethrown as LogStorageException, while interruption of the
            // wait propagates.
            return future.get();
        } catch (ExecutionException e) {
            throw new LogStorageException(e);
        }
    }

    public boolean deleteLog(Context context, String storageName, LogBatch log)
            throws InterruptedException, LogStorageException {
        final Future<Boolean> future = executor.submit(
                new DeleteLogCallable(this, context, storageName, log));
        try {
            return future.get();
        } catch (ExecutionException e) {
            throw new LogStorageException(e);
        }
    }

    public void saveLog(Context context, String storageName, LogBatch log)
            throws InterruptedException, LogStorageException {
        final Future<Void> future = executor.submit(
                new SaveLogCallable(this, context, storageName, log));
        try {
            future.get();
        } catch (ExecutionException e) {
            throw new LogStorageException(e);
        }
    }
}
